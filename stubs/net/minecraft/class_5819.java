package net.minecraft;

/** Stand-in for Minecraft's Random: only what this mod calls. */
public interface class_5819 {
    static class_5819 method_43047() { return new class_5820(new java.util.Random().nextLong()); }
    /**
     * These give 0 here, where the game's interface leaves them abstract.
     */
    default int method_43048(int a0) { return 0; }
    default float method_43057() { return 0f; }
    default double method_43058() { return 0d; }
}
