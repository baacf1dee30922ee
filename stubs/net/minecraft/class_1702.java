package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_1702): only what this mod calls. */
public class class_1702 {
    public int method_7586() { return 0; }
    public boolean method_75882() { return false; }
}
