package net.minecraft;

/** Stand-in for Minecraft's PlacedFeatureIndexer: only what this mod calls. */
public class class_7510 {
    public static Object method_44210(java.util.List a0, Object a1) { return null; }

    public static class class_6827 {
        public Object comp_303() { return null; }
    }
}
