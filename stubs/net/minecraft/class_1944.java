package net.minecraft;

/** Stand-in for Minecraft's LightType: only what this mod calls. */
public enum class_1944 {
    field_9282, field_9284;
}
