package net.minecraft;

/** Stand-in for Minecraft's ButtonWidget: only what this mod calls. */
public class class_4185 extends class_4264 {
    public static class_4185.class_7840 method_46430(class_2561 a0, class_4185.class_4241 a1) { return null; }

    public interface class_4241 {
        void onPress(class_4185 a0);
    }

    public static class class_7840 {
        public class_4185 method_46431() { return null; }
        public class_4185.class_7840 method_46434(int a0, int a1, int a2, int a3) { return null; }
    }
}
