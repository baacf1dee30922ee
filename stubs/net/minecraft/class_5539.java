package net.minecraft;

/** Stand-in for Minecraft's HeightLimitView: only what this mod calls. */
public interface class_5539 {
    default int method_31597() { return 0; }
    /** The top y inclusive: bottom plus height, less one. */
    default int method_31600() { return method_31607() + method_31605() - 1; }
    /**
     * Never out of range here; the game checks y against the bottom and the top.
     */
    default boolean method_31601(int a0) { return false; }
    /** Section index of a block y. */
    default int method_31602(int a0) { return (a0 >> 4) - method_32891(); }
    /** Section index of a section coordinate. */
    default int method_31603(int a0) { return a0 - method_32891(); }
    /** Section index to section coordinate: the index above the bottom section. */
    default int method_31604(int a0) { return a0 + method_32891(); }
    default int method_31605() { return 0; }
    default boolean method_31606(class_2338 a0) { return false; }
    default int method_31607() { return 0; }
    default int method_32890() { return (method_31607() + method_31605() - 1 >> 4) + 1 - method_32891(); }
    default int method_32891() { return method_31607() >> 4; }
    static class_5539 method_39034(int a0, int a1) { return null; }
}
