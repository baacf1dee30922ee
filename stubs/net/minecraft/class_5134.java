package net.minecraft;

/** Stand-in for Minecraft's EntityAttributes: only what this mod calls. */
public class class_5134 {
    public static final class_6880 field_23721 = null;
    public static final class_6880 field_23725 = null;
    public static final class_6880 field_49076 = null;
    public static final class_6880 field_51576 = null;
    public static final class_1322 field_51581 = null;
}
