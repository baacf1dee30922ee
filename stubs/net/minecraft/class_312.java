package net.minecraft;

/** Stand-in for Minecraft's Mouse: only what this mod calls. */
public class class_312 {
    public double method_1603() { return 0d; }
    public double method_1604() { return 0d; }
}
