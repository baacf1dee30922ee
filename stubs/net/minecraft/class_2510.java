package net.minecraft;

/** Stand-in for Minecraft's StairsBlock: only what this mod calls. */
public class class_2510 extends class_2248 {
}
