package net.minecraft;

/** Stand-in for Minecraft's DensityFunctions: only what this mod calls. */
public class class_6954 {
}
