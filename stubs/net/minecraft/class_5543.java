package net.minecraft;

/** Stand-in for Minecraft's BuddingAmethystBlock: only what this mod calls. */
public class class_5543 extends class_2248 {
    public static boolean method_31626(class_2680 a0) { return false; }
}
