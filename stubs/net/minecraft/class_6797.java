package net.minecraft;

/** Stand-in for Minecraft's PlacementModifier: only what this mod calls. */
public abstract class class_6797 {
    /**
     * Null here, unlike the game's codec.
     */
    public static final com.mojang.serialization.Codec field_35736 = null;
}
