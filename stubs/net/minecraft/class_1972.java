package net.minecraft;

/** Stand-in for Minecraft's BiomeKeys: only what this mod calls. */
public class class_1972 {
    public static final Object field_35113 = null;
    public static final Object field_35118 = null;
    public static final Object field_35119 = null;
    public static final Object field_38748 = null;
    public static final Object field_9417 = null;
    public static final Object field_9440 = null;
    public static final class_5321 field_9451 = null;
}
