package net.minecraft;

/** Stand-in for Minecraft's Fluids: only what this mod calls. */
public class class_3612 {
    public static final class_3609 field_15910 = new class_3609();
}
