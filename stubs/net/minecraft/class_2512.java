package net.minecraft;

/** Stand-in for Minecraft's NbtHelper: only what this mod calls. */
public class class_2512 {
    /**
     * Always null here; the game renders the NBT as text.
     */
    public static class_2561 method_32270(class_2520 a0) { return null; }
}
