package net.minecraft;

/** Stand-in for Minecraft's LightUpdateS2CPacket: only what this mod calls. */
public class class_2676 implements class_2596 {
    public int method_11554() { return 0; }
    public int method_11558() { return 0; }
    public class_6606 method_38600() { return null; }
}
