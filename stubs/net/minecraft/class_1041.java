package net.minecraft;

/** Stand-in for Minecraft's Window: only what this mod calls. */
public class class_1041 {
    public int method_4480() { return 0; }
    public int method_4486() { return 0; }
    public int method_4489() { return 0; }
    public long method_4490() { return 0L; }
    public int method_4495() { return 0; }
    public int method_4502() { return 0; }
    public int method_4506() { return 0; }
    public int method_4507() { return 0; }
}
