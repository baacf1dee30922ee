package net.minecraft;

/** Stand-in for Minecraft's Direction: only what this mod calls. */
public enum class_2350 {
    field_11033, field_11034, field_11035, field_11036, field_11039, field_11043;
    public float method_10144() { return 0f; }
    public static class_2350 method_10147(float a0, float a1, float a2) { return null; }
    public int method_10148() { return 0; }
    public class_2350 method_10153() { return null; }
    public int method_10164() { return 0; }
    public int method_10165() { return 0; }
    public class_2350.class_2351 method_10166() { return null; }

    public enum class_2351 {
        field_11052;
    }

    public enum class_2353 implements Iterable<class_2350> {
        field_11062;
        public java.util.Iterator<class_2350> iterator() { return null; }
    }
}
