package net.minecraft;

/** Stand-in for Minecraft's Direction: the six directions with their offsets, axes and opposites. */
public enum class_2350 {
    field_11033(0, -1, 0), field_11036(0, 1, 0), field_11043(0, 0, -1), field_11035(0, 0, 1), field_11039(-1, 0, 0), field_11034(1, 0, 0);

    private final int dx, dy, dz;

    class_2350(int dx, int dy, int dz) { this.dx = dx; this.dy = dy; this.dz = dz; }

    /** Yaw in degrees of a horizontal direction (south 0, west 90, north 180, east 270). */
    public float method_10144() {
        return switch (this) { case field_11035 -> 0f; case field_11039 -> 90f; case field_11043 -> 180f; case field_11034 -> 270f; default -> 0f; };
    }
    /** The direction closest to the vector (x, y, z). */
    public static class_2350 method_10147(float x, float y, float z) {
        class_2350 best = field_11043;
        // Starts below any dot product, so (0, 0, 0) gives the first constant, field_11033, where
        // the game starts at Float.MIN_VALUE and keeps field_11043.
        float bestDot = Float.NEGATIVE_INFINITY;
        for (class_2350 d : values()) {
            float dot = x * d.dx + y * d.dy + z * d.dz;
            if (dot > bestDot) { bestDot = dot; best = d; }
        }
        return best;
    }
    public int method_10148() { return dx; }
    public class_2350 method_10153() {
        return switch (this) { case field_11033 -> field_11036; case field_11036 -> field_11033; case field_11043 -> field_11035;
            case field_11035 -> field_11043; case field_11039 -> field_11034; case field_11034 -> field_11039; };
    }
    public int method_10164() { return dy; }
    public int method_10165() { return dz; }
    public class_2350.class_2351 method_10166() { return dx != 0 ? class_2351.field_11048 : dy != 0 ? class_2351.field_11052 : class_2351.field_11051; }

    public enum class_2351 {
        field_11048, field_11052, field_11051;
    }

    public enum class_2353 implements Iterable<class_2350> {
        field_11062;
        public java.util.Iterator<class_2350> iterator() { return java.util.List.of(field_11043, field_11034, field_11035, field_11039).iterator(); }
    }
}
