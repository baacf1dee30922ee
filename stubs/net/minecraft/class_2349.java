package net.minecraft;

/** Stand-in for Minecraft's FenceGateBlock: only what this mod calls. */
public class class_2349 extends class_2248 {
}
