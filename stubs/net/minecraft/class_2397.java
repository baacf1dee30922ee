package net.minecraft;

/** Stand-in for Minecraft's LeavesBlock: only what this mod calls. */
public class class_2397 extends class_2248 {
}
