package net.minecraft;

/** Stand-in for Minecraft's ConfiguredFeature: only what this mod calls. */
public class class_2975 {
}
