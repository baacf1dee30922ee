package net.minecraft;

/** Stand-in for Minecraft's PlaySoundS2CPacket: only what this mod calls. */
public class class_2767 implements class_2596 {
    public double method_11889() { return 0d; }
    public double method_11890() { return 0d; }
    public double method_11893() { return 0d; }
    public class_6880 method_11894() { return null; }
}
