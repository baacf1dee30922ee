package net.minecraft;

/** Stand-in for Minecraft's ChunkSectionPos: a section's x, y and z, as a value. */
public class class_4076 {
    public final int x, y, z;

    public class_4076(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
    public static class_4076 method_18676(int a0, int a1, int a2) { return new class_4076(a0, a1, a2); }
    /** The chunk column's key (withZeroY packed), as the game packs section positions. */
    public static long method_51687(int a0, int a1) { return class_1923.method_8331(a0, a1); }
    @Override public boolean equals(Object o) { return o instanceof class_4076 p && p.x == x && p.y == y && p.z == z; }
    @Override public int hashCode() { return (x * 31 + y) * 31 + z; }
}
