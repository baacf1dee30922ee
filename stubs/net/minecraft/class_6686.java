package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_6686): only what this mod calls. */
public class class_6686 {

    public static class class_6708 {
    }
}
