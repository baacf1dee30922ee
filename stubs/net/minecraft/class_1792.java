package net.minecraft;

/** Stand-in for Minecraft's Item: only what this mod calls. */
public class class_1792 {
    /** Readable id, e.g. "totem_of_undying". */
    public String id;
    /** Item tags this item is in (ItemStack.isIn answers from these). */
    public final java.util.Set<class_6862<?>> tags = new java.util.HashSet<>();

    public class_1792() {}
    public class_1792(String id) { this.id = id; }

    @Override public String toString() { return id; }
}
