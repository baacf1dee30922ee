package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_12185): a collector of gizmo submissions, drained by its owner. */
public class class_12185 {
    private final java.util.List<class_12185.class_12186> tasks = new java.util.ArrayList<>();

    void add(class_12180.Gizmo gizmo) { tasks.add(new class_12186(gizmo)); }
    /** Takes every collected task. */
    public java.util.List<class_12185.class_12186> method_75558() {
        java.util.List<class_12185.class_12186> out = new java.util.ArrayList<>(tasks);
        tasks.clear();
        return out;
    }
    public java.util.List<class_12185.class_12186> method_75560() { return tasks; }

    /** One collected gizmo. */
    public static class class_12186 {
        private final class_12180.Gizmo gizmo;

        class_12186(class_12180.Gizmo gizmo) { this.gizmo = gizmo; }
        public boolean method_75562() { return gizmo.onTop; }
        public class_12180.Gizmo method_75563() { return gizmo; }
        /** Opacity at a time: the stand-in keeps gizmos fully opaque. */
        public float method_75857(long now) { return 1f; }
    }
}
