package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_2784): only what this mod calls. */
public class class_2784 {
    public boolean method_11952(class_2338 a0) { return false; }
}
