package net.minecraft;

/** Stand-in for Minecraft's TagKey: a tag's id. */
public class class_6862<T> {
    private final class_2960 id;

    public class_6862(class_2960 id) { this.id = id; }
    public class_2960 comp_327() { return id; }
    /**
     * Equal by id alone; the game's tag keys also compare the registry.
     */
    @Override public boolean equals(Object o) { return o instanceof class_6862<?> t && t.id.equals(id); }
    @Override public int hashCode() { return id.hashCode(); }
    @Override public String toString() { return "#" + id; }
}
