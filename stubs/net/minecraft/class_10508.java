package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_10508): only what this mod calls. */
public interface class_10508 extends class_10515<Void> {
    default void method_65699(class_811 a0, class_4587 a1, class_11659 a2, int a3, int a4, boolean a5, int a6) {}
    default void method_72175(java.util.function.Consumer<org.joml.Vector3fc> a0) {}
}
