package net.minecraft;

/** Stand-in for Minecraft's Particle: only what this mod calls. */
public class class_703 {
}
