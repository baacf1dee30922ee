package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_11786): only what this mod calls. */
public class class_11786 {
    public static final Object field_62215 = null;
}
