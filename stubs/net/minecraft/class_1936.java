package net.minecraft;

/** Stand-in for Minecraft's WorldAccess: only what this mod calls. */
public interface class_1936 extends class_1922 {
    default void method_8406(class_2394 a0, double a1, double a2, double a3, double a4, double a5, double a6) {}
    /**
     * Null in this stub; the game's worlds always have a difficulty.
     */
    default class_1267 method_8407() { return null; }
}
