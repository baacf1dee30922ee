package net.minecraft;

/** Stand-in for Minecraft's BlockState: only what this mod calls. */
public class class_2680 {
    public <T extends Comparable<T>> T method_11654(class_2769<T> a0) { return null; }
    public boolean method_26164(class_6862 a0) { return false; }
    public int method_26193() { return 0; }
    public class_3908 method_26196(class_1937 a0, class_2338 a1) { return null; }
    public class_2248 method_26204() { return null; }
    public boolean method_26212(class_1922 a0, class_2338 a1) { return false; }
    public int method_26213() { return 0; }
    public float method_26214(class_1922 a0, class_2338 a1) { return 0f; }
    public boolean method_26215() { return false; }
    public boolean method_26216() { return false; }
    public class_265 method_26218(class_1922 a0, class_2338 a1) { return null; }
    public class_265 method_26220(class_1922 a0, class_2338 a1) { return null; }
    public class_3610 method_26227() { return null; }
    public boolean method_26234(class_1922 a0, class_2338 a1) { return false; }
    public boolean method_27852(class_2248 a0) { return false; }
    public boolean method_28498(class_2769 a0) { return false; }
    public java.util.Collection<class_2769<?>> method_28501() { return null; }
    public boolean method_29291() { return false; }
    public boolean method_31709() { return false; }
    public boolean method_45474() { return false; }
    public boolean method_51366() { return false; }
}
