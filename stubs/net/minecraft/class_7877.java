package net.minecraft;

/** Stand-in for Minecraft's RegistryBuilder: only what this mod calls. */
public class class_7877 {
    public <T> class_7877 method_46777(class_5321<? extends class_2378<T>> a0, class_7877.class_7878<T> a1) { return this; }
    public class_7225.class_7874 method_46780(class_5455 a0) { return new class_7225.class_7874(); }

    /** Stand-in for RegistryBuilder.BootstrapFunction. */
    public interface class_7878<T> {
        void run(class_7891<T> registerable);
    }
}
