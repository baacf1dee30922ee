package net.minecraft;

/** Stand-in for Minecraft's Registerable: only what this mod calls. */
public interface class_7891<T> {
}
