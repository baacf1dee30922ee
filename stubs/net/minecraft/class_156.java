package net.minecraft;

/** Stand-in for Minecraft's Util: only what this mod calls. */
public class class_156 {
    public static long method_658() { return System.nanoTime() / 1_000_000L; }
    public static class_156.class_158 method_668() { return class_158.LINUX; }

    public enum class_158 {
        LINUX;
        /** Paths asked to be opened, in order. */
        public static final java.util.List<java.nio.file.Path> OPENED = new java.util.ArrayList<>();
        /**
         * Nothing is launched: the path is only recorded, unlike Minecraft, which hands it to the
         * system's opener.
         */
        public void method_60932(java.nio.file.Path path) { OPENED.add(path); }
    }
}
