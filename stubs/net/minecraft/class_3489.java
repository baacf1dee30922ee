package net.minecraft;

/** Stand-in for Minecraft's ItemTags: only what this mod calls. */
public class class_3489 {
    /**
     * Ids are the field names here, unlike the game's.
     */
    public static final class_6862 field_42611 = new class_6862<>(class_2960.method_60656("field_42611"));
    public static final class_6862 field_42612 = new class_6862<>(class_2960.method_60656("field_42612"));
    public static final class_6862 field_42614 = new class_6862<>(class_2960.method_60656("field_42614"));
    public static final class_6862 field_63257 = new class_6862<>(class_2960.method_60656("field_63257"));
}
