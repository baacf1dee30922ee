package net.minecraft;

/** Stand-in for Minecraft's SlotActionType: only what this mod calls. */
public enum class_1713 {
    field_7790, field_7791;
}
