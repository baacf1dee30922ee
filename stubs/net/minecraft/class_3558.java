package net.minecraft;

/** Stand-in for Minecraft's ChunkLightProvider: only what this mod calls. */
public class class_3558 {
    /** The light the target state takes away: its own opacity. */
    public static int method_20049(class_2680 source, class_2680 target, class_2350 side, int opacity) { return target.method_26193(); }
}
