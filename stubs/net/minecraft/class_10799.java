package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_10799): only what this mod calls. */
public class class_10799 {
    public static final java.util.function.Function field_56883 = null;
}
