package net.minecraft;

/** Stand-in for Minecraft's RuleTest: only what this mod calls. */
public abstract class class_3825 {
    /**
     * Null here; the game's codec is non-null.
     */
    public static final com.mojang.serialization.Codec field_25012 = null;
}
