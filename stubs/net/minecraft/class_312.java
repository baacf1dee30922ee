package net.minecraft;

/** Stand-in for Minecraft's Mouse: only what this mod calls. */
public class class_312 {
    /** The cursor position in window pixels. */
    public double x, y;
    public double method_1603() { return x; }
    public double method_1604() { return y; }
}
