package net.minecraft;

/** Stand-in for Minecraft's ConfiguredFeatures: only what this mod calls. */
public class class_6803 {
    /**
     * Registers nothing, unlike the game's configured feature bootstrap.
     */
    public static void method_39702(class_7891 a0) {}
}
