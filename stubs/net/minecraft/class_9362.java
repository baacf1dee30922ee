package net.minecraft;

/** Stand-in for Minecraft's MaceItem: only what this mod calls. */
public class class_9362 extends class_1792 {
    public static boolean method_58659(class_1309 a0) { return false; }
}
