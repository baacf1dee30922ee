package net.minecraft;

/** Stand-in for Minecraft's FluidTags: only what this mod calls. */
public class class_3486 {
    public static final class_6862 field_15517 = null;
    public static final class_6862 field_15518 = null;
}
