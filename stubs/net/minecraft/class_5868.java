package net.minecraft;

/** Stand-in for Minecraft's HeightContext: only what this mod calls. */
public class class_5868 {
    /**
     * Keeps nothing; the game takes its minimum y and height from both arguments.
     */
    public class_5868(class_3754 a0, class_2839 a1) {}
    protected class_5868() {}
}
