package net.minecraft;

/** Stand-in for Minecraft's DensityFunctions: only what this mod calls. */
public class class_6954 {
    /**
     * Registers nothing, unlike the game's density function bootstrap.
     */
    public static void method_41100(class_7891 a0) {}
}
