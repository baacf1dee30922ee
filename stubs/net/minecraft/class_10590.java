package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_10590): only what this mod calls. */
public class class_10590 {
    public float comp_3602() { return 0f; }
}
