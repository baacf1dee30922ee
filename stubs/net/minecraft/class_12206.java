package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_12206): only what this mod calls. */
public class class_12206 {
    public static final Object field_63742 = null;
    public static final Object field_63746 = null;
    public static final Object field_64126 = null;
    public static final Object field_64339 = null;
    public static final Object field_64344 = null;
}
