package net.minecraft;

/** Stand-in for Minecraft's TextRenderer: only what this mod calls. */
public class class_327 {
    public int field_2000;
    public class_5348 method_1714(class_5348 a0, int a1) { return null; }
    public int method_1727(String a0) { return 0; }
    public java.util.List method_1728(class_5348 a0, int a1) { return null; }
    public int method_27522(class_2561 a0, float a1, float a2, int a3, boolean a4, org.joml.Matrix4f a5, class_4597 a6, class_327.class_6415 a7, int a8, int a9) { return 0; }
    public java.lang.String method_27523(String a0, int a1) { return null; }
    public int method_27525(class_5348 a0) { return 0; }
    public int method_30880(class_5481 a0) { return 0; }

    public static class class_6415 {
        public static final class_6415 field_33993 = null;
        public static final class_6415 field_33994 = null;
    }
}
