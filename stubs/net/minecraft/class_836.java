package net.minecraft;

/** Stand-in for Minecraft's SkullBlockEntityRenderer: only what this mod calls. */
public class class_836 {
    public static class_5598 method_32160(Object a0, Object a1) { return null; }
    public static Object method_72958(Object a0, float a1, float a2, class_4587 a3, class_11659 a4, int a5, class_5598 a6, Object a7, int a8, Object a9) { return null; }
}
