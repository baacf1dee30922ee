package net.minecraft;

/** Stand-in for Minecraft's Registry: only what this mod calls. */
public interface class_2378<T> extends Iterable<T> {
    default java.util.Iterator<T> iterator() { return null; }
    default class_2960 method_10221(T a0) { return null; }
    /**
     * Null here rather than the empty Optional the game gives for an id it lacks.
     */
    default java.util.Optional<class_6880.class_6883<T>> method_10223(class_2960 a0) { return null; }
    default java.util.Optional<T> method_17966(class_2960 a0) { return null; }
    default class_2378 method_40276() { return null; }
    default Iterable<class_6880<T>> method_40286(class_6862<T> a0) { return null; }
    default java.util.Optional<class_6880.class_6883<T>> method_46746(class_5321<T> a0) { return java.util.Optional.empty(); }
    default T method_63535(class_2960 a0) { return null; }
}
