package net.minecraft;

/** Stand-in for Minecraft's BuiltinBiomes: only what this mod calls. */
public class class_5504 {
    /**
     * Registers nothing, unlike the game's biome bootstrap.
     */
    public static void method_40363(class_7891 a0) {}
}
