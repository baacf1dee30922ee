package net.minecraft;

/** Stand-in for Minecraft's RegistryWrapper: only what this mod calls. */
public interface class_7225 {

    public static class class_7226<T> extends class_7871 {
        public java.util.stream.Stream<class_6880.class_6883<T>> method_42017() { return java.util.stream.Stream.empty(); }
        public class_6880.class_6883<T> method_46747(class_5321<T> a0) { return null; }
    }

    public static class class_7874 {
        /**
         * A new empty wrapper for any key; the game throws for a missing registry.
         */
        public <T> class_7225.class_7226<T> method_46762(class_5321<? extends class_2378<? extends T>> a0) { return new class_7225.class_7226<>(); }
    }
}
