package net.minecraft;

/** Stand-in for Minecraft's VoxelShape: a list of boxes relative to the block's corner. */
public class class_265 {
    /** The empty shape. */
    public static final class_265 EMPTY = new class_265();
    /** The full block. */
    public static final class_265 FULL = new class_265(new class_238(0, 0, 0, 1, 1, 1));

    public final java.util.List<class_238> boxes;

    public class_265(class_238... boxes) { this.boxes = java.util.List.of(boxes); }

    public java.util.List<class_238> method_1090() { return boxes; }
    /** raycast: the nearest point where the segment enters one of the boxes placed at the position, or null. */
    public class_3965 method_1092(class_243 a0, class_243 a1, class_2338 a2) {
        class_243 best = null;
        for (class_238 box : boxes) {
            java.util.Optional<class_243> at = box.method_996(a2).method_992(a0, a1);
            if (at.isPresent() && (best == null || at.get().method_1025(a0) < best.method_1025(a0))) best = at.get();
        }
        // Always side field_11036 and never inside, unlike the game, which reports the face
        // entered and flags a start inside the shape.
        return best == null ? null : new class_3965(best, class_2350.field_11036, a2, false);
    }
    /** The union of the boxes; like the game, an empty shape has none. */
    public class_238 method_1107() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        class_238 out = boxes.get(0);
        for (class_238 box : boxes) out = out.method_991(box);
        return out;
    }
    public boolean method_1110() { return boxes.isEmpty(); }
}
