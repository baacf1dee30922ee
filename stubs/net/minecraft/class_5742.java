package net.minecraft;

/** Stand-in for Minecraft's BiomeCoords: only what this mod calls. */
public class class_5742 {
    public static int method_33100(int a0) { return 0; }
    public static int method_33103(int a0) { return 0; }
}
