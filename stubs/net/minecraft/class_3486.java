package net.minecraft;

/** Stand-in for Minecraft's FluidTags: only what this mod calls. */
public class class_3486 {
    /**
     * Ids are field names here, not the game's.
     */
    public static final class_6862 field_15517 = new class_6862<>(class_2960.method_60656("field_15517"));
    public static final class_6862 field_15518 = new class_6862<>(class_2960.method_60656("field_15518"));
}
