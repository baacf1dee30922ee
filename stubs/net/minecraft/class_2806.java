package net.minecraft;

/** Stand-in for Minecraft's ChunkStatus: only what this mod calls. */
public class class_2806 {
    public static final class_2806 field_12794 = null;
    public static final class_2806 field_12796 = null;
    public static final class_2806 field_12801 = null;
    public static final Object field_12803 = null;
    public static final class_2806 field_12804 = null;
}
