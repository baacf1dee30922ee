package net.minecraft;

/** Stand-in for Minecraft's TextRenderer: a fixed-width font, 6 pixels a character (colour codes take none), 9 high. */
public class class_327 {
    public int field_2000 = 9;
    public class_5348 method_1714(class_5348 a0, int a1) { return class_2561.method_43470(method_27523(a0.getString(), a1)); }
    public int method_1727(String a0) { return a0 == null ? 0 : 6 * a0.replaceAll("\u00A7.", "").length(); }
    /** Wraps into lines of as many characters as fit, each an ordered text. */
    public java.util.List<class_5481> method_1728(class_5348 a0, int a1) {
        String s = a0.getString();
        int per = Math.max(1, a1 / 6);
        java.util.List<class_5481> lines = new java.util.ArrayList<>();
        for (int i = 0; i < s.length(); i += per) lines.add(class_2561.method_43470(s.substring(i, Math.min(s.length(), i + per))).method_30937());
        return lines;
    }
    /** Text drawn into the world: the string, where its pose puts it (camera-relative) and its colour. */
    public record WorldText(String text, org.joml.Vector3f at, int color) {}
    public final java.util.List<WorldText> worldTexts = new java.util.ArrayList<>();
    public int method_27522(class_2561 a0, float a1, float a2, int a3, boolean a4, org.joml.Matrix4f a5, class_4597 a6, class_327.class_6415 a7, int a8, int a9) {
        worldTexts.add(new WorldText(a0.getString(), a5.getTranslation(new org.joml.Vector3f()), a3));
        return 0;
    }
    public java.lang.String method_27523(String a0, int a1) { return a0.substring(0, Math.min(a0.length(), Math.max(0, a1 / 6))); }
    public int method_27525(class_5348 a0) { return method_1727(a0.getString()); }
    public int method_30880(class_5481 text) {
        int[] chars = {0};
        text.accept((index, style, codePoint) -> { chars[0]++; return true; });
        return 6 * chars[0];
    }

    public static class class_6415 {
        public static final class_6415 field_33993 = null;
        public static final class_6415 field_33994 = null;
    }
}
