package net.minecraft;

/** Stand-in for Minecraft's Block: only what this mod calls. */
public class class_2248 {
    public static final class_2361 field_10651 = null;
    /** Readable id, e.g. "obsidian". */
    public String id;
    /** The block's item (method_8389); null means none (air). */
    public class_1792 item;
    public float blastResistance;
    private final class_2680 defaultState = new class_2680(this);

    public class_2248() {}
    public class_2248(String id) { this.id = id; }

    public class_1792 method_8389() { return item != null ? item : class_1802.field_8162; }
    /** Whether the shape covers the whole face of the block on that side. */
    public static boolean method_9501(class_265 shape, class_2350 side) {
        // Each box must cover the face alone here, where the game merges the shape's boxes, so a
        // face covered only by several boxes together gives false in this stub.
        for (class_238 b : shape.boxes) {
            boolean touches = switch (side) {
                case field_11033 -> b.field_1322 <= 0; case field_11036 -> b.field_1325 >= 1; case field_11043 -> b.field_1321 <= 0;
                case field_11035 -> b.field_1324 >= 1; case field_11039 -> b.field_1323 <= 0; case field_11034 -> b.field_1320 >= 1;
            };
            boolean covers = switch (side.method_10166()) {
                case field_11048 -> b.field_1322 <= 0 && b.field_1325 >= 1 && b.field_1321 <= 0 && b.field_1324 >= 1;
                case field_11052 -> b.field_1323 <= 0 && b.field_1320 >= 1 && b.field_1321 <= 0 && b.field_1324 >= 1;
                case field_11051 -> b.field_1323 <= 0 && b.field_1320 >= 1 && b.field_1322 <= 0 && b.field_1325 >= 1;
            };
            if (touches && covers) return true;
        }
        return false;
    }
    public static class_2248 method_9503(class_1792 a0) {
        class_2248 block = a0 instanceof class_1747 b ? b.method_7711() : null;
        return block != null ? block : class_2246.field_10124;
    }
    public class_5250 method_9518() { return class_2561.method_43470(id); }
    public float method_9520() { return blastResistance; }
    public class_2680 method_9564() { return defaultState; }

    @Override public String toString() { return id; }
}
