package net.minecraft;

/** Stand-in for Minecraft's ColorHelper: only what this mod calls. */
public class class_9848 {
    public static int method_61320(int argb) { return argb >>> 24; }
    public static int method_61321(int argb, float scale) {
        int r = (int) ((argb >> 16 & 0xFF) * scale), g = (int) ((argb >> 8 & 0xFF) * scale), b = (int) ((argb & 0xFF) * scale);
        return argb & 0xFF000000 | r << 16 | g << 8 | b;
    }
    public static int method_61330(int alpha, int rgb) { return alpha << 24 | rgb & 0xFFFFFF; }
    public static int method_61334(int argb) { return argb | 0xFF000000; }
}
