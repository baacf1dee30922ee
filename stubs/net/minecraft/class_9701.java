package net.minecraft;

/** Stand-in for Minecraft's EnchantmentEffectComponentTypes: only what this mod calls. */
public class class_9701 {
    public static final class_9331 field_51661 = null;
}
