package net.minecraft;

/** Stand-in for Minecraft's Enchantments: only what this mod calls. */
public class class_1893 {
    public static final class_5321<class_1887> field_50157 = null;
    public static final class_5321<class_1887> field_50158 = null;
    public static final class_5321<class_1887> field_50159 = null;
    public static final class_5321 field_63420 = null;
    public static final class_5321<class_1887> field_9101 = null;
    public static final class_5321<class_1887> field_9107 = null;
    public static final class_5321<class_1887> field_9111 = null;
    public static final class_5321<class_1887> field_9118 = null;
}
