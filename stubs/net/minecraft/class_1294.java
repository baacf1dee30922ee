package net.minecraft;

/** Stand-in for Minecraft's StatusEffects: only what this mod calls. */
public class class_1294 {
    public static final class_6880 field_5901 = null;
    public static final class_6880 field_5907 = null;
    public static final class_6880 field_5919 = null;
    public static final Object field_5925 = null;
}
