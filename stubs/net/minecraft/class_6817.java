package net.minecraft;

/** Stand-in for Minecraft's PlacedFeatures: only what this mod calls. */
public class class_6817 {
}
