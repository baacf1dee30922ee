package net.minecraft;

/** Stand-in for Minecraft's RegistryKey: the value's id. */
public class class_5321<T> {
    private final class_2960 id;

    public class_5321(class_2960 id) { this.id = id; }
    public class_2960 method_29177() { return id; }
    /**
     * Keys match by id alone; the game's keys also compare their registry.
     */
    @Override public boolean equals(Object o) { return o instanceof class_5321<?> k && k.id.equals(id); }
    @Override public int hashCode() { return id.hashCode(); }
    @Override public String toString() { return "ResourceKey[" + id + "]"; }
}
