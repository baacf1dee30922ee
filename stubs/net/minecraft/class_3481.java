package net.minecraft;

/** Stand-in for Minecraft's BlockTags: only what this mod calls. */
public class class_3481 {
    public static final class_6862 field_15470 = null;
    public static final class_6862 field_15487 = null;
    public static final class_6862 field_15493 = null;
    public static final class_6862 field_15495 = null;
    public static final class_6862 field_25147 = null;
    public static final class_6862<class_2248> field_25806 = null;
    public static final class_6862 field_26984 = null;
    public static final class_6862 field_26985 = null;
    public static final class_6862<class_2248> field_28992 = null;
    public static final class_6862<class_2248> field_28993 = null;
    public static final class_6862 field_39104 = null;
    public static final class_6862 field_39105 = null;
}
