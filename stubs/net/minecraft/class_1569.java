package net.minecraft;

/** Stand-in for Minecraft's Monster: only what this mod calls. */
public interface class_1569 {
}
