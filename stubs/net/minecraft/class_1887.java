package net.minecraft;

/** Stand-in for Minecraft's Enchantment: only what this mod calls. */
public class class_1887 {
    public java.util.List<class_9698<?>> method_60034(class_9331 a0) { return null; }
}
