package net.minecraft;

/** Stand-in for Minecraft's AbstractRedstoneGateBlock: only what this mod calls. */
public class class_2312 extends class_2248 {
}
