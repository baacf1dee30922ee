package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_7172): only what this mod calls. */
public class class_7172<T> {
    public T method_41753() { return null; }
}
