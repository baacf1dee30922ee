package net.minecraft;

/** Stand-in for Minecraft's Vec3d: only what this mod calls. */
public class class_243 implements class_2374 {
    public double field_1350;
    public double field_1351;
    public double field_1352;
    public static final class_243 field_1353 = null;
    public class_243(double a0, double a1, double a2) {}
    protected class_243() {}
    public class_243 method_1019(class_243 a0) { return null; }
    public class_243 method_1020(class_243 a0) { return null; }
    public class_243 method_1021(double a0) { return null; }
    public double method_1022(class_243 a0) { return 0d; }
    public class_243 method_1023(double a0, double a1, double a2) { return null; }
    public double method_1025(class_243 a0) { return 0d; }
    public double method_1026(class_243 a0) { return 0d; }
    public double method_1027() { return 0d; }
    public double method_1028(double a0, double a1, double a2) { return 0d; }
    public class_243 method_1029() { return null; }
    public static class_243 method_1030(float a0, float a1) { return null; }
    public class_243 method_1031(double a0, double a1, double a2) { return null; }
    public static class_243 method_24953(class_2382 a0) { return null; }
    public static class_243 method_24955(class_2382 a0) { return null; }
    public double method_37267() { return 0d; }
    public double method_37268() { return 0d; }
}
