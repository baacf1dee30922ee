package net.minecraft;

/** Stand-in for Minecraft's HoverEvent: only what this mod calls. */
public interface class_2568 {

    public static class class_10611 implements class_2568 {
        /**
         * This constructor and the others in this file drop their arguments, leaving the fields
         * null, unlike the game.
         */
        public class_10611(class_2568.class_5248 a0) {}
        protected class_10611() {}
        public class_2568.class_5248 comp_3508;
        public class_2568.class_5248 comp_3508() { return comp_3508; }
    }

    public static class class_10613 implements class_2568 {
        public class_10613(class_2561 a0) {}
        protected class_10613() {}
        public class_2561 comp_3510;
        public class_2561 comp_3510() { return comp_3510; }
    }

    public static class class_5248 {
        public class_1299 field_24351;
        public java.util.UUID field_24352;
        public java.util.Optional<class_2561> field_24353;
        public class_5248(class_1299 a0, java.util.UUID a1, class_2561 a2) {}
        protected class_5248() {}
    }
}
