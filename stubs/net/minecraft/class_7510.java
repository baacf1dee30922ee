package net.minecraft;

/** Stand-in for Minecraft's PlacedFeatureIndexer: only what this mod calls. */
public class class_7510 {
    public static <T> java.util.List<class_7510.class_6827> method_44210(java.util.List<T> a0, java.util.function.Function<T, java.util.List<class_6885<class_6796>>> a1, boolean a2) { return java.util.List.of(); }

    public static class class_6827 {
        public java.util.List<class_6796> comp_303;
        public java.util.List<class_6796> comp_303() { return comp_303; }
    }
}
