package net.minecraft;

/** Stand-in for Minecraft's ModelTransformationMode: only what this mod calls. */
public enum class_811 {
    ;
}
