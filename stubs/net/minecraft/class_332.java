package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's DrawContext: only what this mod calls. */
public class class_332 {
    /** A fill (color2 == color for a plain fill, the bottom colour for a gradient). */
    public record Fill(int x1, int y1, int x2, int y2, int color, int color2) {}
    public record DrawnText(String text, int x, int y, int color, boolean shadow, boolean centered) {}
    public record Texture(class_2960 id, int x, int y, int width, int height) {}
    public record DrawnItem(class_1799 stack, int x, int y) {}

    /** Everything drawn, in order per kind; `calls` holds all of them in one order. */
    public final List<Fill> fills = new ArrayList<>();
    public final List<DrawnText> texts = new ArrayList<>();
    public final List<Texture> textures = new ArrayList<>();
    public final List<DrawnItem> items = new ArrayList<>();
    public final List<int[]> scissors = new ArrayList<>();
    public final List<Object> calls = new ArrayList<>();
    public int scissorDisables;
    public int newLayers;
    /**
     * These sizes are fixed unless passed to the constructor, unlike DrawContext, which reads the
     * window's scaled size.
     */
    public int width = 854, height = 480;
    public final org.joml.Matrix3x2fStack matrices = new org.joml.Matrix3x2fStack(16);

    public class_332() {}
    public class_332(int width, int height) { this.width = width; this.height = height; }

    private <T> void record(List<T> list, T call) { list.add(call); calls.add(call); }
    private static String string(class_5481 t) {
        StringBuilder sb = new StringBuilder();
        if (t != null) t.accept((i, style, cp) -> { sb.appendCodePoint(cp); return true; });
        return sb.toString();
    }

    public void method_25294(int a0, int a1, int a2, int a3, int a4) { record(fills, new Fill(a0, a1, a2, a3, a4, a4)); }
    public void method_25296(int a0, int a1, int a2, int a3, int a4, int a5) { record(fills, new Fill(a0, a1, a2, a3, a4, a5)); }
    /**
     * This records x as passed, flagged centred, while DrawContext itself draws from x minus half
     * the text width.
     */
    public void method_25300(class_327 a0, String a1, int a2, int a3, int a4) { record(texts, new DrawnText(a1, a2, a3, a4, true, true)); }
    public void method_25302(java.util.function.Function a0, class_2960 a1, int a2, int a3, float a4, float a5, int a6, int a7, int a8, int a9, int a10, int a11) {
        record(textures, new Texture(a1, a2, a3, a6, a7));
    }
    public void method_27534(class_327 a0, class_2561 a1, int a2, int a3, int a4) {
        record(texts, new DrawnText(a1 == null ? null : a1.getString(), a2, a3, a4, true, true));
    }
    public void method_44379(int a0, int a1, int a2, int a3) { record(scissors, new int[] {a0, a1, a2, a3}); }
    /**
     * This only counts, while DrawContext pops its scissor stack and restores the enclosing area.
     */
    public void method_44380() { scissorDisables++; }
    public int method_51421() { return width; }
    public void method_51423(class_1309 a0, class_1799 a1, int a2, int a3, int a4) { record(items, new DrawnItem(a1, a2, a3)); }
    public int method_51430(class_327 a0, class_5481 a1, int a2, int a3, int a4, boolean a5) {
        record(texts, new DrawnText(string(a1), a2, a3, a4, a5, false));
        return a2 + (a0 == null ? 0 : a0.method_30880(a1));
    }
    public int method_51433(class_327 a0, String a1, int a2, int a3, int a4, boolean a5) {
        record(texts, new DrawnText(a1, a2, a3, a4, a5, false));
        return a2 + (a0 == null ? 0 : a0.method_1727(a1));
    }
    public int method_51439(class_327 a0, class_2561 a1, int a2, int a3, int a4, boolean a5) {
        record(texts, new DrawnText(a1 == null ? null : a1.getString(), a2, a3, a4, a5, false));
        return a2 + (a0 == null || a1 == null ? 0 : a0.method_27525(a1));
    }
    public int method_51443() { return height; }
    public void method_51445(class_1799 a0, int a1, int a2) { record(items, new DrawnItem(a0, a1, a2)); }
    public org.joml.Matrix3x2fStack method_51448() { return matrices; }
    /** New root layer: counted. */
    public Object method_71048() { newLayers++; return null; }
}
