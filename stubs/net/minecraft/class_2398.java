package net.minecraft;

/** Stand-in for Minecraft's ParticleTypes: only what this mod calls. */
public class class_2398 {
    /**
     * Null here, unlike the game's registered particle types.
     */
    public static final class_2394 field_11207 = null;
    public static final class_2394 field_11224 = null;
}
