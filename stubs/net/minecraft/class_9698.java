package net.minecraft;

/** Stand-in for Minecraft's EnchantmentEffectEntry: only what this mod calls. */
public class class_9698<T> {
    public Object comp_2680() { return null; }
    public Object comp_2681() { return null; }
}
