package net.minecraft;

/** Stand-in for Minecraft's ProjectionType: only what this mod calls. */
public enum class_10366 {
    field_54953;
}
