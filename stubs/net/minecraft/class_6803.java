package net.minecraft;

/** Stand-in for Minecraft's ConfiguredFeatures: only what this mod calls. */
public class class_6803 {
}
