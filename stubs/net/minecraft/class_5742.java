package net.minecraft;

/** Stand-in for Minecraft's BiomeCoords: only what this mod calls. */
public class class_5742 {
    public static int method_33100(int block) { return block >> 2; }
    public static int method_33103(int biome) { return biome >> 2; }
}
