package net.minecraft;

/** Stand-in for Minecraft's PlacedFeatures: only what this mod calls. */
public class class_6817 {
    /**
     * Registers nothing, unlike the game's placed feature bootstrap.
     */
    public static void method_39735(class_7891 a0) {}
}
