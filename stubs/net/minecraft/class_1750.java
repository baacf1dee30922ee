package net.minecraft;

/** Stand-in for Minecraft's ItemPlacementContext: only what this mod calls. */
public class class_1750 {
    /**
     * Every argument is ignored, and method_7716 and method_8037 answer from the public fields,
     * unlike Minecraft, which derives them from the hit result.
     */
    public class_1750(class_746 a0, Object a1, class_1799 a2, class_3965 a3) {}
    protected class_1750() {}
    public boolean place;
    public boolean method_7716() { return place; }
    public class_2338 blockPos;
    public class_2338 method_8037() { return blockPos; }
}
