package net.minecraft;

/** Stand-in for Minecraft's WorldSavePath: only what this mod calls. */
public class class_5218 {
    /**
     * Null here; the game's path is non-null.
     */
    public static final class_5218 field_24188 = null;
}
