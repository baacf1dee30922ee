package net.minecraft;

/** Stand-in for Minecraft's AbstractFurnaceBlock: only what this mod calls. */
public class class_2363 extends class_2248 {
}
