package net.minecraft;

/** Stand-in for Minecraft's StatusEffectUtil: only what this mod calls. */
public class class_1292 {
    public static int method_5575(class_1309 a0) { return 0; }
    public static boolean method_5576(class_1309 a0) { return false; }
}
