package net.minecraft;

/** Stand-in for Minecraft's EntityPose: only what this mod calls. */
public enum class_4050 {
    /**
     * Only one pose here, unlike the game's full set.
     */
    field_18076;
}
