package net.minecraft;

/** Stand-in for Minecraft's PlaySoundS2CPacket: only what this mod calls. */
public class class_2767 implements class_2596 {
    public double y;
    public double method_11889() { return y; }
    public double x;
    public double method_11890() { return x; }
    public double z;
    public double method_11893() { return z; }
    public class_6880 sound;
    public class_6880 method_11894() { return sound; }
}
