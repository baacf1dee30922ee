package net.minecraft;

/** Stand-in for Minecraft's FluidBlock: only what this mod calls. */
public class class_2404 extends class_2248 {
}
