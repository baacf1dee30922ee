package net.minecraft;

/** Stand-in for Minecraft's EnchantmentEffectEntry: only what this mod calls. */
public class class_9698<T> {
    public T effect;
    public java.util.Optional<?> requirements = java.util.Optional.empty();
    public T comp_2680() { return effect; }
    public java.util.Optional<?> comp_2681() { return requirements; }
}
