package net.minecraft;

/** Stand-in for Minecraft's Perspective: only what this mod calls. */
public enum class_5498 {
    field_26665;
    public boolean method_31034() { return false; }
}
