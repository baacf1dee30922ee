package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_11905): only what this mod calls. */
public class class_11905 {
    public int comp_4793() { return 0; }
}
