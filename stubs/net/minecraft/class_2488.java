package net.minecraft;

/** Stand-in for Minecraft's SnowBlock: only what this mod calls. */
public class class_2488 extends class_2248 {
    /**
     * No 1 to 8 value range here, unlike the game's layers property.
     */
    public static final class_2758 field_11518 = class_2769.named(new class_2758(), "layers");
}
