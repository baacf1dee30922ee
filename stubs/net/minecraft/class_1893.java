package net.minecraft;

/** Stand-in for Minecraft's Enchantments: only what this mod calls. */
public class class_1893 {
    /**
     * Each key's id here is its own field name, not the game's enchantment id.
     */
    public static final class_5321<class_1887> field_50157 = new class_5321<>(class_2960.method_60656("field_50157"));
    public static final class_5321<class_1887> field_50158 = new class_5321<>(class_2960.method_60656("field_50158"));
    public static final class_5321<class_1887> field_50159 = new class_5321<>(class_2960.method_60656("field_50159"));
    public static final class_5321 field_63420 = new class_5321<>(class_2960.method_60656("field_63420"));
    public static final class_5321<class_1887> field_9101 = new class_5321<>(class_2960.method_60656("field_9101"));
    public static final class_5321<class_1887> field_9107 = new class_5321<>(class_2960.method_60656("field_9107"));
    public static final class_5321<class_1887> field_9111 = new class_5321<>(class_2960.method_60656("field_9111"));
    public static final class_5321<class_1887> field_9118 = new class_5321<>(class_2960.method_60656("field_9118"));
}
