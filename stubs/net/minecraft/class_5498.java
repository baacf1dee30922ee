package net.minecraft;

/** Stand-in for Minecraft's Perspective: only what this mod calls. */
public enum class_5498 {
    field_26664, field_26665, field_26666;
    /** First person is the first constant. */
    public boolean method_31034() { return this == field_26664; }
}
