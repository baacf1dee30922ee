package net.minecraft;

/** Stand-in for Minecraft's Element: only what this mod calls. */
public interface class_364 {
    default boolean method_25370() { return false; }
}
