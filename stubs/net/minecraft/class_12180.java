package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_12180): only what this mod calls. */
public class class_12180 {
    /** Every gizmo submitted, in order. */
    public static final java.util.List<Gizmo> SUBMITTED = new java.util.ArrayList<>();

    /** The collector that takes submissions while a capture scope is open, else null. */
    private static class_12185 collector;

    private static Gizmo submit(String kind, Object[] points, class_12179 style, int color, float width) {
        Gizmo g = new Gizmo(kind, points, style, color, width);
        SUBMITTED.add(g);
        if (collector != null) collector.add(g);
        return g;
    }

    public static class_12180.Gizmo method_75541(class_238 a0, class_12179 a1) { return submit("box", new Object[] {a0}, a1, 0, 0f); }
    public static class_12180.Gizmo method_75546(class_243 a0, class_243 a1, int a2, float a3) { return submit("line", new Object[] {a0, a1}, null, a2, a3); }
    public static class_12180.Gizmo method_75547(class_243 a0, class_243 a1, class_243 a2, class_243 a3, class_12179 a4) { return submit("quad", new Object[] {a0, a1, a2, a3}, a4, 0, 0f); }
    public static class_12180.Gizmo method_75550(class_2338 a0, Object a1) { return submit("block", new Object[] {a0, a1}, null, 0, 0f); }
    /** Opens a scope in which submissions also go to the collector; closing it ends that. */
    public static class_12180.class_12181 method_75554(class_12185 into) {
        class_12185 previous = collector;
        collector = into;
        return new class_12181(previous);
    }

    public static class Gizmo {
        public final String kind;
        public final Object[] points;
        public final class_12179 style;
        public final int color;
        public final float width;
        /** Set by method_75533: drawn through walls. */
        public boolean onTop;

        public Gizmo(String kind, Object[] points, class_12179 style, int color, float width) {
            this.kind = kind; this.points = points; this.style = style; this.color = color; this.width = width;
        }

        public void method_75531(class_12160 target, float alpha) { target.gizmos.add(this); }
        public class_12180.Gizmo method_75533() { onTop = true; return this; }
    }

    public static class class_12181 implements AutoCloseable {
        private final class_12185 previous;

        class_12181(class_12185 previous) { this.previous = previous; }
        public void close() { collector = previous; }
    }
}
