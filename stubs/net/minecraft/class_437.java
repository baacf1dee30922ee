package net.minecraft;

/** Stand-in for Minecraft's Screen: its title and buttons as plain state. */
public class class_437 implements class_364 {
    public java.util.List<class_339> buttons = new java.util.ArrayList<>();
    public class_310 field_22787;
    public int field_22789;
    public int field_22790;
    public class_2561 title;
    public class_437(class_2561 a0) { title = a0; }
    protected class_437() {}
    public void method_25394(class_332 a0, int a1, int a2, float a3) {}
    /** The screen's children, as addDrawableChild and remove change them. */
    public final java.util.List<class_364> children = new java.util.ArrayList<>();
    public java.util.List<? extends class_364> method_25396() { return children; }
    public boolean method_25400(class_11905 a0) { return false; }
    public boolean method_25401(double a0, double a1, double a2, double a3) { return false; }
    public boolean method_25402(class_11909 a0, boolean a1) { return false; }
    public boolean method_25403(class_11909 a0, double a1, double a2) { return false; }
    public boolean method_25404(class_11908 a0) { return false; }
    public boolean method_25406(class_11909 a0) { return false; }
    /**
     * Empty here; the game's close sets the client's screen to null.
     */
    public void method_25419() {}
    public void method_25420(class_332 a0, int a1, int a2, float a3) {}
    public boolean pause;
    public boolean method_25421() { return pause; }
    public void method_25432() {}
    public class_2561 method_25435() { return title; }
    public class_2561 method_25440() { return title; }
    /**
     * Adds only to children here; the game also lists it for drawing and selection.
     */
    public <T extends class_364> T method_37063(T a0) { children.add(a0); return a0; }
    public void method_37066(class_364 a0) { children.remove(a0); }
}
