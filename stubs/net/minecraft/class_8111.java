package net.minecraft;

/** Stand-in for Minecraft's DamageTypes: only what this mod calls. */
public class class_8111 {
    public static final class_5321 field_42320 = null;
    public static final class_5321 field_42332 = null;
}
