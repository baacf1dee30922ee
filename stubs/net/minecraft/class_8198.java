package net.minecraft;

/** Stand-in for Minecraft's MultiNoiseBiomeSourceParameterLists: only what this mod calls. */
public class class_8198 {
    public static final class_5321 field_42992 = new class_5321<>(class_2960.method_60656("field_42992"));
    public static void method_49522(class_7891 a0) {}
}
