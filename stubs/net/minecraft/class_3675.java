package net.minecraft;

/** Stand-in for Minecraft's InputUtil: only what this mod calls. */
public class class_3675 {
    public static class_3675.class_306 method_15981(String a0) { return null; }
    public static boolean method_15987(class_1041 a0, int a1) { return false; }

    public static class class_306 {
        public class_3675.class_307 method_1442() { return null; }
        public int method_1444() { return 0; }
        public class_2561 method_27445() { return null; }
    }

    public enum class_307 {
        field_1668, field_1671, field_1672;
        public class_3675.class_306 method_1447(int a0) { return null; }
    }
}
