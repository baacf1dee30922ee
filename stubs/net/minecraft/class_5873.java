package net.minecraft;

/** Stand-in for Minecraft's CarverContext: only what this mod calls. */
public class class_5873 {
    /**
     * Keeps none of its arguments, unlike the game's carver context.
     */
    public class_5873(class_3754 a0, class_5455 a1, class_5539 a2, class_6568 a3, class_7138 a4, class_6686.class_6708 a5) {}
    protected class_5873() {}

    public static class class_6708 {
    }
}
