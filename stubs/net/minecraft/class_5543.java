package net.minecraft;

/** Stand-in for Minecraft's BuddingAmethystBlock: only what this mod calls. */
public class class_5543 extends class_2248 {
    /** A bud can grow into air or a water source. */
    public static boolean method_31626(class_2680 state) {
        // Also accepts waterlogged blocks; the game requires a full water block.
        return state.method_26215() || state.method_26227().method_15772() == class_3612.field_15910 && state.method_26227().method_15771();
    }
}
