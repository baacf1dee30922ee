package net.minecraft;

/** Stand-in for Minecraft's ClientPlayerInteractionManager: only what this mod calls. */
public class class_636 {
    public boolean method_2895() { return false; }
    public class_1269 method_2896(class_746 a0, class_1268 a1, class_3965 a2) { return null; }
    public boolean method_2902(class_2338 a0, class_2350 a1) { return false; }
    public void method_2906(int a0, int a1, int a2, class_1713 a3, class_1657 a4) {}
    public boolean method_2910(class_2338 a0, class_2350 a1) { return false; }
    public void method_2918(class_1657 a0, class_1297 a1) {}
    public boolean method_2923() { return false; }
    public void method_2925() {}
    public boolean method_2928() { return false; }
    public Object method_75407(class_12125 a0) { return null; }
}
