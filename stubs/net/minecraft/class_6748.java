package net.minecraft;

/** Stand-in for Minecraft's Blender: only what this mod calls. */
public class class_6748 {
    /**
     * Null here; the game returns a shared blender that blends nothing.
     */
    public static class_6748 method_39336() { return null; }
}
