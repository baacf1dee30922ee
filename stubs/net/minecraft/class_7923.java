package net.minecraft;

/** Stand-in for Minecraft's Registries: only what this mod calls. */
public class class_7923 {
    public static final class_2378 field_41167 = null;
    public static final class_7922<class_2248> field_41175 = null;
    public static final class_7922<class_1792> field_41178 = null;
    public static final class_2378<class_2591<?>> field_41181 = null;
}
