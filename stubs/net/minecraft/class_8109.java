package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_8109, DamageSources): plain damage sources. */
public class class_8109 {
    public class_1282 method_48802(class_1657 a0) { return new class_1282(); }
}
