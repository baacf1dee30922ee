package net.minecraft;

/** Stand-in for Minecraft's Enchantment: only what this mod calls. */
public class class_1887 {
    /** The effects of each component type (Enchantment.getEffect). */
    public final java.util.Map<class_9331<?>, java.util.List<class_9698<?>>> effects = new java.util.HashMap<>();
    public java.util.List<class_9698<?>> method_60034(class_9331 a0) { return effects.getOrDefault(a0, java.util.List.of()); }
}
