package net.minecraft;

/** Stand-in for Minecraft's BlockEntityType: only what this mod calls. */
public class class_2591<T> {
    public static final class_2591<?> field_11888 = new class_2591<>();
    public static final class_2591<?> field_11889 = new class_2591<>();
    public static final class_2591<?> field_11891 = new class_2591<>();
    public static final class_2591<?> field_11896 = new class_2591<>();
    public static final class_2591<?> field_11901 = new class_2591<>();
    public static final class_2591<?> field_11903 = new class_2591<>();
    public static final class_2591<?> field_11912 = new class_2591<>();
    public static final class_2591<?> field_11914 = new class_2591<>();
    public static final class_2591<?> field_16411 = new class_2591<>();
    public static final class_2591<?> field_16414 = new class_2591<>();
    public static final class_2591<?> field_16415 = new class_2591<>();
}
