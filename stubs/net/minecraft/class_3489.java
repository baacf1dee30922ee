package net.minecraft;

/** Stand-in for Minecraft's ItemTags: only what this mod calls. */
public class class_3489 {
    public static final class_6862 field_42611 = null;
    public static final class_6862 field_42612 = null;
    public static final class_6862 field_42614 = null;
    public static final class_6862 field_63257 = null;
}
