package net.minecraft;

/** Stand-in for Minecraft's TotemParticle: only what this mod calls. */
public class class_734 extends class_3940 {
}
