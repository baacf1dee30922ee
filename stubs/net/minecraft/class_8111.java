package net.minecraft;

/** Stand-in for Minecraft's DamageTypes: only what this mod calls. */
public class class_8111 {
    public static final class_5321 field_42320 = new class_5321<>(class_2960.method_60656("player_attack"));
    public static final class_5321 field_42332 = new class_5321<>(class_2960.method_60656("player_explosion"));
}
