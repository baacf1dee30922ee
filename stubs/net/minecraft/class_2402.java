package net.minecraft;

/** Stand-in for Minecraft's FluidFillable: only what this mod calls. */
public interface class_2402 {
    /**
     * Always false here; in the game each implementing block decides.
     */
    default boolean method_10310(class_1657 a0, class_1922 a1, class_2338 a2, class_2680 a3, class_3611 a4) { return false; }
}
