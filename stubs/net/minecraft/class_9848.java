package net.minecraft;

/** Stand-in for Minecraft's ColorHelper: only what this mod calls. */
public class class_9848 {
    public static int method_61320(int a0) { return 0; }
    public static int method_61321(int a0, float a1) { return 0; }
    public static int method_61330(int a0, int a1) { return 0; }
    public static int method_61334(int a0) { return 0; }
}
