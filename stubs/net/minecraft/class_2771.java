package net.minecraft;

/** Stand-in for Minecraft's SlabType: only what this mod calls. */
public enum class_2771 {
    /**
     * Only one constant here; the game's slab type has three.
     */
    field_12682;
}
