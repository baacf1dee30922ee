package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_6544): only what this mod calls. */
public class class_6544 {

    public static class class_6552 {
    }
}
