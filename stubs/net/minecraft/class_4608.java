package net.minecraft;

/** Stand-in for Minecraft's OverlayTexture: only what this mod calls. */
public class class_4608 {
    /**
     * 0 here, unlike the game's packed default value.
     */
    public static final int field_21444 = 0;
}
