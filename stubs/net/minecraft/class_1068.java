package net.minecraft;

/** Stand-in for Minecraft's DefaultSkinHelper: only what this mod calls. */
public class class_1068 {
    /**
     * Null here; the game always gives a default skin.
     */
    public static class_8685 method_4648(java.util.UUID a0) { return null; }
}
