package net.minecraft;

/** Stand-in for Minecraft's DrawContext: only what this mod calls. */
public class class_332 {
    public void method_25294(int a0, int a1, int a2, int a3, int a4) {}
    public void method_25296(int a0, int a1, int a2, int a3, int a4, int a5) {}
    public void method_25300(class_327 a0, String a1, int a2, int a3, int a4) {}
    public void method_25302(java.util.function.Function a0, class_2960 a1, int a2, int a3, float a4, float a5, int a6, int a7, int a8, int a9, int a10, int a11) {}
    public void method_27534(class_327 a0, class_2561 a1, int a2, int a3, int a4) {}
    public void method_44379(int a0, int a1, int a2, int a3) {}
    public void method_44380() {}
    public int method_51421() { return 0; }
    public void method_51423(class_1309 a0, class_1799 a1, int a2, int a3, int a4) {}
    public int method_51430(class_327 a0, class_5481 a1, int a2, int a3, int a4, boolean a5) { return 0; }
    public int method_51433(class_327 a0, String a1, int a2, int a3, int a4, boolean a5) { return 0; }
    public int method_51439(class_327 a0, class_2561 a1, int a2, int a3, int a4, boolean a5) { return 0; }
    public int method_51443() { return 0; }
    public void method_51445(class_1799 a0, int a1, int a2) {}
    public org.joml.Matrix3x2fStack method_51448() { return null; }
    public Object method_71048() { return null; }
}
