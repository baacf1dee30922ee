package net.minecraft;

/** Stand-in for Minecraft's KeyBinding: only what this mod calls. */
public class class_304 {
    public class_3675.class_306 boundKey;
    public boolean method_1415() { return false; }
    public static void method_1420(class_3675.class_306 a0) {}
    public java.lang.String method_1428() { return null; }
    public boolean method_1434() { return false; }
    public boolean method_1436() { return false; }
    public class_2561 method_16007() { return null; }
    public void method_23481(boolean a0) {}
}
