package net.minecraft;

/** Stand-in for Minecraft's HandledScreen: only what this mod calls. */
public class class_465<T> extends class_437 {
    public class_1703 method_17577() { return null; }
}
