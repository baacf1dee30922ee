package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_12179): only what this mod calls. */
public class class_12179 {
    public static class_12179 method_75536(int a0, float a1) { return null; }
    public static class_12179 method_75537(int a0, float a1, int a2) { return null; }
    public static class_12179 method_75539(int a0) { return null; }
}
