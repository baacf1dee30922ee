package net.minecraft;

/** Stand-in for Minecraft's ClientWorld: only what this mod calls. */
public class class_638 extends class_1937 {
    public java.lang.Iterable<class_1297> method_18112() { return null; }
    public java.util.List<class_742> method_18456() { return null; }
    public java.util.List<class_1511> method_18467(java.lang.Class a0, class_238 a1) { return null; }
    public int method_22335(class_2338 a0, int a1) { return 0; }
    public class_3568 method_22336() { return null; }
    public boolean method_22340(class_2338 a0) { return false; }
    public class_4543 method_22385() { return null; }
    public class_6880<class_1959> method_23753(class_2338 a0) { return null; }
    public class_631 method_2935() { return null; }
    public void method_2945(int a0, class_1297.class_5529 a1) {}
    public class_7699 method_45162() { return null; }
    public long method_75260() { return 0L; }
    public int method_8314(class_1944 a0, class_2338 a1) { return 0; }
    public java.util.List<class_1297> method_8333(class_1297 a0, class_238 a1, java.util.function.Predicate<? super class_1297> a2) { return null; }
    public boolean method_8393(int a0, int a1) { return false; }
    public class_2818 method_8497(int a0, int a1) { return null; }
    public int method_8615() { return 0; }
    public class_2784 method_8621() { return null; }
    public boolean method_8628(class_2680 a0, class_2338 a1, class_3726 a2) { return false; }

    public static class class_5271 {
    }

    public static class class_5529 {
    }
}
