package net.minecraft;

/** Stand-in for Minecraft's ChunkSection: only what this mod calls. */
public class class_2826 {
    /** Block states by index y << 8 | z << 4 | x; null is air. */
    public final class_2680[] states = new class_2680[4096];

    /** Sets every cell, for a section of one block. */
    public class_2826 fill(class_2680 state) { java.util.Arrays.fill(states, state); return this; }
    public void set(int x, int y, int z, class_2680 state) { states[(y & 15) << 8 | (z & 15) << 4 | x & 15] = state; }
    public class_2680 method_12254(int a0, int a1, int a2) {
        class_2680 state = states[(a1 & 15) << 8 | (a2 & 15) << 4 | a0 & 15];
        return state != null ? state : class_2246.field_10124.method_9564();
    }
    public class_2841 blockStateContainer;
    public class_2841 method_12265() { return blockStateContainer; }
    public boolean method_19523(java.util.function.Predicate<class_2680> a0) {
        for (int i = 0; i < states.length; i++) if (a0.test(method_12254(i & 15, i >> 8, i >> 4 & 15))) return true;
        return false;
    }
    public boolean method_38292() { return !method_19523(state -> !state.method_26215()); }
}
