package net.minecraft;

/** Stand-in for Minecraft's DimensionTypes: only what this mod calls. */
public class class_7134 {
    /**
     * Ids here are the field names, not the game's dimension ids.
     */
    public static final class_5321 field_37667 = new class_5321<>(class_2960.method_60656("field_37667"));
    public static final class_5321 field_37668 = new class_5321<>(class_2960.method_60656("field_37668"));
}
