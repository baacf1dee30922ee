package net.minecraft;

/** Stand-in for Minecraft's Property: only what this mod calls. */
public abstract class class_2769<T extends Comparable<T>> {
    /** Readable name, e.g. "open"; each property object is its own key in a BlockState. */
    public String name;

    /** Sets the name and returns the property (used where the stand-in creates its properties). */
    public static <P extends class_2769<?>> P named(P property, String name) {
        property.name = name;
        return property;
    }

    @Override public String toString() { return name; }
}
