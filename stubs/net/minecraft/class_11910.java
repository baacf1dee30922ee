package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_11910): only what this mod calls. */
public class class_11910 {
    public int comp_4797() { return 0; }
    public int comp_4801() { return 0; }
}
