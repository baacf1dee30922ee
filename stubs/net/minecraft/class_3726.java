package net.minecraft;

/** Stand-in for Minecraft's ShapeContext: only what this mod calls. */
public interface class_3726 {
    /**
     * Returns null here, unlike the game.
     */
    static class_3726 method_67715(class_746 a0) { return null; }
}
