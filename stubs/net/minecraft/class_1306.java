package net.minecraft;

/** Stand-in for Minecraft's Arm: only what this mod calls. */
public enum class_1306 {
    field_6182, field_6183;
    public java.lang.String method_15434() { return this == field_6182 ? "left" : "right"; }
}
