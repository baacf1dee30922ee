package net.minecraft;

/** Stand-in for Minecraft's Language: only what this mod calls. */
public class class_2477 {
    /**
     * Always null here; the game returns the current language.
     */
    public static class_2477 method_10517() { return null; }
    public class_5481 method_30934(class_5348 a0) { return null; }
}
