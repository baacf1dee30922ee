package net.minecraft;

/** Stand-in for Minecraft's Items: only what this mod calls. */
public class class_1802 {
    public static final class_1792 field_20401 = null;
    public static final class_1792 field_22020 = null;
    public static final class_1792 field_22024 = null;
    public static final class_1792 field_23141 = null;
    public static final class_1792 field_27063 = null;
    public static final class_1792 field_27070 = null;
    public static final class_1792 field_49814 = null;
    public static final class_1792 field_8137 = null;
    public static final class_1792 field_8162 = null;
    public static final class_1792 field_8207 = null;
    public static final class_1792 field_8233 = null;
    public static final class_1792 field_8251 = null;
    public static final class_1792 field_8281 = null;
    public static final class_1792 field_8287 = null;
    public static final class_1792 field_8288 = null;
    public static final class_1792 field_8301 = null;
    public static final class_1792 field_8323 = null;
    public static final class_1792 field_8367 = null;
    public static final class_1792 field_8449 = null;
    public static final class_1792 field_8463 = null;
    public static final class_1792 field_8477 = null;
    public static final class_1792 field_8511 = null;
    public static final class_1792 field_8547 = null;
    public static final class_1792 field_8575 = null;
    public static final class_1792 field_8635 = null;
    public static final class_1792 field_8680 = null;
    public static final class_1792 field_8687 = null;
    public static final class_1792 field_8726 = null;
    public static final class_1792 field_8766 = null;
    public static final class_1792 field_8801 = null;
    public static final class_1792 field_8840 = null;
}
