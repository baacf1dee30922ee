package net.minecraft;

/** Stand-in for Minecraft's RegistryKeys: only what this mod calls. */
public class class_7924 {
    public static final class_5321 field_41236 = null;
    public static final class_5321 field_41238 = null;
    public static final class_5321 field_41239 = null;
    public static final class_5321 field_41240 = null;
    public static final class_5321 field_41243 = null;
    public static final class_5321 field_41244 = null;
    public static final class_5321 field_41245 = null;
    public static final class_5321 field_41247 = null;
    public static final class_5321 field_41265 = null;
    public static final class_5321 field_43089 = null;
}
