package net.minecraft;

/** Stand-in for Minecraft's Window: a fixed 854x480 window at GUI scale 2, with no native handle. */
public class class_1041 {
    public int width = 854, height = 480, scale = 2;

    public int method_4480() { return width; }
    public int method_4486() { return width / scale; }
    public int method_4489() { return width; }
    public long handle;
    public long method_4490() { return handle; }
    public int method_4495() { return scale; }
    public int method_4502() { return height / scale; }
    public int method_4506() { return height; }
    public int method_4507() { return height; }
}
