package net.minecraft;

/** Stand-in for Minecraft's AbstractClientPlayerEntity: only what this mod calls. */
public class class_742 extends class_1657 {
    public class_8685 method_52814() { return null; }
    public int method_5628() { return 0; }
    public java.util.UUID method_5667() { return null; }
    public class_1799 method_6118(class_1304 a0) { return null; }
}
