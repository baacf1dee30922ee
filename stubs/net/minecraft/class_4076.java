package net.minecraft;

/** Stand-in for Minecraft's ChunkSectionPos: only what this mod calls. */
public class class_4076 {
    public static class_4076 method_18676(int a0, int a1, int a2) { return null; }
    public static long method_51687(int a0, int a1) { return 0L; }
}
