package net.minecraft;

/** Stand-in for Minecraft's FluidState: the fluid, its level, whether it is a source, and its fluid tags as plain state. */
public class class_3610 {
    /** No fluid: what a block without water or lava holds. */
    public static final class_3610 EMPTY = new class_3610(null, 0, false);

    public final class_3611 fluid;
    public final int level;
    public final boolean still;
    public final java.util.Set<class_6862<?>> tags = new java.util.HashSet<>();

    public class_3610(class_3611 fluid, int level, boolean still, class_6862<?>... tags) {
        this.fluid = fluid;
        this.level = level;
        this.still = still;
        this.tags.addAll(java.util.List.of(tags));
    }

    public int method_15761() { return level; }
    public boolean method_15767(class_6862 a0) { return tags.contains(a0); }
    public boolean method_15769() { return fluid == null; }
    public boolean method_15771() { return still; }
    /**
     * Gives null for EMPTY here; the game returns its empty fluid, never null.
     */
    public class_3611 method_15772() { return fluid; }
}
