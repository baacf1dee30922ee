package net.minecraft;

/** Stand-in for Minecraft's RegistryEntry: only what this mod calls. */
public interface class_6880<T> {
    default T comp_349() { return null; }
    default boolean method_40225(class_5321<T> a0) { return false; }
    /**
     * Null rather than an Optional; the game always returns one.
     */
    default java.util.Optional method_40230() { return null; }

    /** A registered entry: its key and value. */
    public static class class_6883<T> implements class_6880<T> {
        public class_5321<T> key;
        public T value;
        public class_6883() {}
        public class_6883(class_5321<T> key, T value) { this.key = key; this.value = value; }
        @Override public T comp_349() { return value; }
        @Override public boolean method_40225(class_5321<T> a0) { return key != null && key.equals(a0); }
        public class_5321<T> method_40237() { return key; }
    }
}
