package net.minecraft;

/** Stand-in for Minecraft's SkinTextures: body, cape and elytra textures, model and secure flag as plain state. */
public class class_8685 {
    private class_12079.class_12081 body, cape, elytra;
    private class_7920 model;
    private boolean secure;

    public class_8685(class_12079.class_12081 a0, class_12079.class_12081 a1, class_12079.class_12081 a2, class_7920 a3, boolean a4) {
        body = a0; cape = a1; elytra = a2; model = a3; secure = a4;
    }
    protected class_8685() {}
    public class_12079.class_12081 comp_1626() { return body; }
    public class_12079.class_12081 comp_1627() { return cape; }
    public class_12079.class_12081 comp_1628() { return elytra; }
    public class_7920 comp_1629() { return model; }
    public boolean comp_1630() { return secure; }
}
