package net.minecraft;

/** Stand-in for Minecraft's SkinTextures: only what this mod calls. */
public class class_8685 {
    public class_8685(class_12079.class_12081 a0, class_12079.class_12081 a1, class_12079.class_12081 a2, class_7920 a3, boolean a4) {}
    protected class_8685() {}
    public class_12079.class_12081 comp_1626() { return null; }
    public class_12079.class_12081 comp_1627() { return null; }
    public class_12079.class_12081 comp_1628() { return null; }
    public class_7920 comp_1629() { return null; }
    public boolean comp_1630() { return false; }
}
