package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_2874): only what this mod calls. */
public class class_2874 {
    public boolean comp_5219;
    public boolean comp_5219() { return comp_5219; }
    /** Whether the dimension has sky light, as the overworld does. */
    public boolean hasSkyLight = true;
    public boolean comp_642() { return hasSkyLight; }
    public int comp_651;
    public int comp_651() { return comp_651; }
}
