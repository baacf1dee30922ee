package net.minecraft;

/** Stand-in for Minecraft's DynamicRegistryManager: only what this mod calls. */
public class class_5455 {
    /** The registries by key; a registry not put here is an empty one. */
    public final java.util.Map<class_5321, class_2378> registries = new java.util.HashMap<>();
    /**
     * A registry not put in the map gives a new empty one here, where the game throws.
     */
    public class_2378 method_30530(class_5321 a0) { return registries.getOrDefault(a0, new class_2378() { }); }
    public static class_5455.class_6890 method_40302(class_2378 a0) { return null; }

    public static class class_6890 extends class_5455 {
    }

    public static class class_6891 extends class_5455 {
        public class_6891(java.util.List a0) {}
        protected class_6891() {}
    }
}
