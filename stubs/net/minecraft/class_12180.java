package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_12180): only what this mod calls. */
public class class_12180 {
    public static class_12180.Gizmo method_75541(class_238 a0, class_12179 a1) { return null; }
    public static class_12180.Gizmo method_75546(class_243 a0, class_243 a1, int a2, float a3) { return null; }
    public static class_12180.Gizmo method_75547(class_243 a0, class_243 a1, class_243 a2, class_243 a3, class_12179 a4) { return null; }
    public static class_12180.Gizmo method_75550(class_2338 a0, Object a1) { return null; }
    public static class_12180.class_12181 method_75554(class_12185 a0) { return null; }

    public static class Gizmo {
        public void method_75531(class_12160 a0, float a1) {}
        public class_12180.Gizmo method_75533() { return null; }
    }

    public static class class_12181 implements AutoCloseable {
        public void close() {}
    }
}
