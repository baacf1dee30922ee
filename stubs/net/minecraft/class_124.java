package net.minecraft;

/** Stand-in for Minecraft's Formatting: only what this mod calls. */
public enum class_124 {
    field_1067;
    public static final class_5250 field_1056 = null;
}
