package net.minecraft;

/** Stand-in for Minecraft's ActionResult: only what this mod calls. */
public interface class_1269 {

    public static class class_9860 implements class_1269 {
        public Object comp_2909;
        public Object comp_2909() { return comp_2909; }
    }

    public static class class_9861 implements class_1269 {
        public static final Object field_52427 = null;
    }
}
