package net.minecraft;

/** Stand-in for Minecraft's BlockPos: only what this mod calls. */
public class class_2338 extends class_2382 {
    public static final class_2338 field_10980 = null;
    public class_2338(int a0, int a1, int a2) {}
    protected class_2338() {}
    public static int method_10061(Long a0) { return 0; }
    public static int method_10061(long a0) { return 0; }
    public class_2338 method_10062() { return null; }
    public long method_10063() { return 0L; }
    public static long method_10064(int a0, int a1, int a2) { return 0L; }
    public class_2338 method_10067() { return null; }
    public class_2338 method_10069(int a0, int a1, int a2) { return null; }
    public static int method_10071(long a0) { return 0; }
    public class_2338 method_10072() { return null; }
    public class_2338 method_10074() { return null; }
    public class_2338 method_10078() { return null; }
    public class_2338 method_10079(class_2350 a0, int a1) { return null; }
    public static int method_10083(Long a0) { return 0; }
    public static int method_10083(long a0) { return 0; }
    public class_2338 method_10084() { return null; }
    public class_2338 method_10086(int a0) { return null; }
    public static class_2338 method_10092(Long a0) { return null; }
    public static class_2338 method_10092(long a0) { return null; }
    public class_2338 method_10093(class_2350 a0) { return null; }
    public class_2338 method_10095() { return null; }
    public static java.lang.Iterable<class_2338> method_10097(class_2338 a0, class_2338 a1) { return null; }
    public int method_10260() { return 0; }
    public int method_10263() { return 0; }
    public int method_10264() { return 0; }
    public int method_19455(class_2382 a0) { return 0; }
    public double method_19770(class_2374 a0) { return 0d; }
    public java.lang.String method_23854() { return null; }
    public class_2338.class_2339 method_25503() { return null; }
    public class_243 method_46558() { return null; }
    public static class_2338 method_49637(double a0, double a1, double a2) { return null; }
    public static class_2338 method_49638(class_2374 a0) { return null; }

    public static class class_2339 extends class_2338 {
        public class_2338 method_10062() { return null; }
        public long method_10063() { return 0L; }
        public class_2338.class_2339 method_10098(class_2350 a0) { return null; }
        public class_2338.class_2339 method_10103(int a0, int a1, int a2) { return null; }
        public int method_10260() { return 0; }
        public int method_10263() { return 0; }
        public int method_10264() { return 0; }
        public class_2338.class_2339 method_16363(long a0) { return null; }
        public java.lang.String method_23854() { return null; }
        public class_2338.class_2339 method_25505(class_2382 a0, class_2350 a1) { return null; }
    }
}
