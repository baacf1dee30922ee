package net.minecraft;

/** Stand-in for Minecraft's BuiltinNoiseParameters: only what this mod calls. */
public class class_6736 {
    /**
     * Registers nothing, unlike the game's noise bootstrap.
     */
    public static void method_39216(class_7891 a0) {}
}
