package net.minecraft;

/** Stand-in for Minecraft's EquippableComponent: only what this mod calls. */
public class class_10192 {
    public boolean comp_3213;
    public boolean comp_3213() { return comp_3213; }
}
