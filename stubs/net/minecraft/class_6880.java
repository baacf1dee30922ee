package net.minecraft;

/** Stand-in for Minecraft's RegistryEntry: only what this mod calls. */
public interface class_6880<T> {
    default T comp_349() { return null; }
    default boolean method_40225(class_5321<T> a0) { return false; }
    default java.util.Optional method_40230() { return null; }

    public static class class_6883<T> implements class_6880<T> {
        public class_5321<T> method_40237() { return null; }
    }
}
