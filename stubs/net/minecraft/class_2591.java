package net.minecraft;

/** Stand-in for Minecraft's BlockEntityType: only what this mod calls. */
public class class_2591<T> {
    public static final Object field_11888 = null;
    public static final Object field_11889 = null;
    public static final Object field_11891 = null;
    public static final Object field_11896 = null;
    public static final Object field_11901 = null;
    public static final Object field_11903 = null;
    public static final Object field_11912 = null;
    public static final Object field_11914 = null;
    public static final Object field_16411 = null;
    public static final Object field_16414 = null;
    public static final Object field_16415 = null;
}
