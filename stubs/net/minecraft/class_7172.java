package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_7172): only what this mod calls. */
public class class_7172<T> {
    /** The option's value (SimpleOption.getValue). */
    public T value;

    public class_7172() {}
    public class_7172(T value) { this.value = value; }

    public T method_41753() { return value; }
}
