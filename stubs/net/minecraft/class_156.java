package net.minecraft;

/** Stand-in for Minecraft's Util: only what this mod calls. */
public class class_156 {
    public static long method_658() { return System.nanoTime() / 1_000_000L; }
    public static class_156.class_158 method_668() { return null; }

    public enum class_158 {
        ;
        public void method_60932(java.nio.file.Path a0) {}
    }
}
