package net.minecraft;

/** Stand-in for Minecraft's HopperBlock: only what this mod calls. */
public class class_2377 extends class_2248 {
}
