package net.minecraft;

/** Stand-in for Minecraft's ButtonWidget: built with a label, an action and its bounds; pressing runs the action. */
public class class_4185 extends class_4264 {
    public class_4185.class_4241 action;

    public static class_4185.class_7840 method_46430(class_2561 a0, class_4185.class_4241 a1) {
        class_7840 builder = new class_7840();
        builder.button.message = a0;
        builder.button.action = a1;
        return builder;
    }

    /** onPress: runs the action. */
    public void method_25306() { action.onPress(this); }

    public interface class_4241 {
        void onPress(class_4185 a0);
    }

    public static class class_7840 {
        final class_4185 button = new class_4185();
        /**
         * Returns the same button on each call; the game's builder makes a new one each time.
         */
        public class_4185 method_46431() { return button; }
        public class_4185.class_7840 method_46434(int a0, int a1, int a2, int a3) {
            button.x = a0; button.y = a1; button.width = a2; button.height = a3;
            return this;
        }
    }
}
