package net.minecraft;

/** Stand-in for Minecraft's MathHelper: only what this mod calls. */
public class class_3532 {
    public static int method_15340(int a0, int a1, int a2) { return Math.min(Math.max(a0, a1), a2); }
    public static double method_15349(double a0, double a1) { return Math.atan2(a0, a1); }
    public static double method_15350(double a0, double a1, double a2) { return a0 < a1 ? a1 : Math.min(a0, a2); }
    public static float method_15355(float a0) { return (float) Math.sqrt(a0); }
    public static int method_15357(double a0) { return (int) Math.floor(a0); }
    /**
     * Exact Math.cos and Math.sin here; the game reads both from a lookup table, so results may
     * differ slightly.
     */
    public static float method_15362(float a0) { return (float) Math.cos(a0); }
    public static float method_15363(float a0, float a1, float a2) { return a0 < a1 ? a1 : Math.min(a0, a2); }
    /** HSV to opaque RGB, as the game's helper: hue in turns. */
    public static int method_15369(float a0, float a1, float a2) { return java.awt.Color.HSBtoRGB(a0, a1, a2) & 0xFFFFFF; }
    public static float method_15374(float a0) { return (float) Math.sin(a0); }
    public static int method_15384(double a0) { return (int) Math.ceil(a0); }
    public static int method_15386(float a0) { return (int) Math.ceil(a0); }
    public static float method_15393(float a0) { float f = a0 % 360f; if (f >= 180f) f -= 360f; if (f < -180f) f += 360f; return f; }
    public static double method_16436(double a0, double a1, double a2) { return a1 + a0 * (a2 - a1); }
    public static float method_16439(float a0, float a1, float a2) { return a1 + a0 * (a2 - a1); }
    public static int method_48781(float a0, int a1, int a2) { return a1 + (int) Math.floor(a0 * (a2 - a1)); }
    public static long method_53062(long a0, long a1, long a2) { return Math.min(Math.max(a0, a1), a2); }
}
