package net.minecraft;

/** Stand-in for Minecraft's ConnectingBlock: only what this mod calls. */
public class class_2429 extends class_2248 {
    /**
     * Null here; the game maps each direction to its side property.
     */
    public static final java.util.Map field_11329 = null;
}
