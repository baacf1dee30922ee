package net.minecraft;

/** Stand-in for Minecraft's Block: only what this mod calls. */
public class class_2248 {
    public static final class_2361 field_10651 = null;
    public class_1792 method_8389() { return null; }
    public static boolean method_9501(class_265 a0, class_2350 a1) { return false; }
    public static class_2248 method_9503(class_1792 a0) { return null; }
    public class_5250 method_9518() { return null; }
    public float method_9520() { return 0f; }
    public class_2680 method_9564() { return null; }
}
