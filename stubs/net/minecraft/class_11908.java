package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_11908): only what this mod calls. */
public class class_11908 {
    public int comp_4795() { return 0; }
    public int comp_4796() { return 0; }
    public int comp_4797() { return 0; }
    public boolean method_74240() { return false; }
}
