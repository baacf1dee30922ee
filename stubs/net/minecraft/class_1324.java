package net.minecraft;

/** Stand-in for Minecraft's EntityAttributeInstance: only what this mod calls. */
public class class_1324 {
    public class_1324(Object a0, Object a1) {}
    public class_1324(class_6880<class_1320> a0, java.util.function.Consumer<class_1324> a1) {}
    protected class_1324() {}
    public void method_26835(class_1322 a0) {}
    public void method_6192(double a0) {}
    public double method_6194() { return 0d; }
    public boolean method_6200(class_2960 a0) { return false; }
}
