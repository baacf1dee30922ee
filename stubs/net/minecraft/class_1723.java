package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_1723): only what this mod calls. */
public class class_1723 extends class_1703 {
    public int field_7763;
}
