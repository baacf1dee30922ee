package net.minecraft;

/** Stand-in for Minecraft's Chunk: only what this mod calls. */
public class class_2791 implements class_1922 {
    /** The chunk's position, its sections from the bottom up, and per heightmap the top block y of each column (x + 16 z). */
    public class_1923 pos;
    public class_2826[] sections = new class_2826[0];
    public final java.util.Map<class_2902.class_2903, int[]> heights = new java.util.EnumMap<>(class_2902.class_2903.class);

    /** The bottom y of the lowest section; the height is what the sections cover. */
    public int bottomY;
    @Override public int method_31607() { return bottomY; }
    @Override public int method_31605() { return sections.length * 16; }
    public class_1923 method_12004() { return pos; }
    public int method_12005(class_2902.class_2903 a0, int a1, int a2) {
        int[] top = heights.get(a0);
        return top == null ? 0 : top[(a1 & 15) + 16 * (a2 & 15)];
    }
    public class_2826[] method_12006() { return sections; }
    public class_2902 method_12032(class_2902.class_2903 a0) { return null; }
    public class_6568 method_38255(java.util.function.Function a0) { return null; }
    public class_2826 method_38259(int a0) { return sections[a0]; }
    public boolean method_39295(class_2902.class_2903 a0) { return false; }
    public class_5539 heightLimitView;
    public class_5539 method_39460() { return heightLimitView; }
}
