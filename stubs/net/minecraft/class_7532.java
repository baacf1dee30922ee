package net.minecraft;

/** Stand-in for Minecraft's PlayerSkinDrawer: only what this mod calls. */
public class class_7532 {
    /** Skin faces drawn: the skin, x, y and size, in order. */
    public static final java.util.List<Object[]> DRAWN = new java.util.ArrayList<>();
    public static void method_52722(class_332 context, class_8685 skin, int x, int y, int size) { DRAWN.add(new Object[] {skin, x, y, size}); }
}
