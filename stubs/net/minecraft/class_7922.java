package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_7922): only what this mod calls. */
public interface class_7922<T> extends class_2378<T> {
}
