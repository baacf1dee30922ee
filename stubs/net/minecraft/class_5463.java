package net.minecraft;

/** Stand-in for Minecraft's ConfiguredCarvers: only what this mod calls. */
public class class_5463 {
    /**
     * Registers nothing, unlike the game's carver bootstrap.
     */
    public static void method_46843(class_7891 a0) {}
}
