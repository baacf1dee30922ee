package net.minecraft;

/** Stand-in for Minecraft's TrapdoorBlock: only what this mod calls. */
public class class_2533 extends class_2248 {
}
