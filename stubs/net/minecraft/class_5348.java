package net.minecraft;

/** Stand-in for Minecraft's StringVisitable: only what this mod calls. */
public interface class_5348 {
    default String getString() { return null; }
    default java.util.Optional method_27658(class_5348.class_5246 a0, class_2583 a1) { return null; }
    static class_5348 method_29433(class_5348 a0, class_5250 a1) { return null; }

    public interface class_5246<T> {
        java.util.Optional<T> accept(class_2583 a0, String a1);
    }
}
