package net.minecraft;

/** Stand-in for Minecraft's StructureProcessorLists: only what this mod calls. */
public class class_5469 {
    /**
     * Registers nothing, unlike the game's processor list bootstrap.
     */
    public static void method_46846(class_7891 a0) {}
}
