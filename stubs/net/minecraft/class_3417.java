package net.minecraft;

/** Stand-in for Minecraft's SoundEvents: only what this mod calls. */
public class class_3417 {
    public static final class_6880 field_14622 = null;
    public static final class_3414 field_14709 = null;
    public static final class_6880.class_6883<class_3414> field_14793 = null;
}
