package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_12179): only what this mod calls. */
public class class_12179 {
    /** Line colour and width, and fill colour (0 for none). */
    public int stroke, fill;
    public float width;

    public static class_12179 method_75536(int a0, float a1) { class_12179 s = new class_12179(); s.stroke = a0; s.width = a1; return s; }
    public static class_12179 method_75537(int a0, float a1, int a2) { class_12179 s = method_75536(a0, a1); s.fill = a2; return s; }
    public static class_12179 method_75539(int a0) { class_12179 s = new class_12179(); s.fill = a0; return s; }
}
