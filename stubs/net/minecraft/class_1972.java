package net.minecraft;

/** Stand-in for Minecraft's BiomeKeys: only what this mod calls. */
public class class_1972 {
    /**
     * Ids here are the field names, not the game's biome ids.
     */
    public static final class_5321<class_1959> field_35113 = new class_5321<>(class_2960.method_60656("field_35113"));
    public static final class_5321<class_1959> field_35118 = new class_5321<>(class_2960.method_60656("field_35118"));
    public static final class_5321<class_1959> field_35119 = new class_5321<>(class_2960.method_60656("field_35119"));
    public static final class_5321<class_1959> field_38748 = new class_5321<>(class_2960.method_60656("field_38748"));
    public static final class_5321<class_1959> field_9417 = new class_5321<>(class_2960.method_60656("field_9417"));
    public static final class_5321<class_1959> field_9440 = new class_5321<>(class_2960.method_60656("field_9440"));
    public static final class_5321<class_1959> field_9451 = new class_5321<>(class_2960.method_60656("field_9451"));
}
