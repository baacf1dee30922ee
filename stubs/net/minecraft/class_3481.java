package net.minecraft;

/** Stand-in for Minecraft's BlockTags: only what this mod calls. */
public class class_3481 {
    /**
     * Each tag's path here is its field name, not the game's tag path, so these ids never match
     * Minecraft's.
     */
    public static final class_6862 field_15470 = new class_6862<>(class_2960.method_60656("field_15470"));
    public static final class_6862 field_15487 = new class_6862<>(class_2960.method_60656("field_15487"));
    public static final class_6862 field_15493 = new class_6862<>(class_2960.method_60656("field_15493"));
    public static final class_6862 field_15495 = new class_6862<>(class_2960.method_60656("field_15495"));
    public static final class_6862 field_25147 = new class_6862<>(class_2960.method_60656("field_25147"));
    public static final class_6862<class_2248> field_25806 = new class_6862<>(class_2960.method_60656("field_25806"));
    public static final class_6862 field_26984 = new class_6862<>(class_2960.method_60656("field_26984"));
    public static final class_6862 field_26985 = new class_6862<>(class_2960.method_60656("field_26985"));
    public static final class_6862<class_2248> field_28992 = new class_6862<>(class_2960.method_60656("field_28992"));
    public static final class_6862<class_2248> field_28993 = new class_6862<>(class_2960.method_60656("field_28993"));
    public static final class_6862 field_39104 = new class_6862<>(class_2960.method_60656("field_39104"));
    public static final class_6862 field_39105 = new class_6862<>(class_2960.method_60656("field_39105"));
}
