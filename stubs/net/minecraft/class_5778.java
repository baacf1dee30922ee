package net.minecraft;

/** Stand-in for Minecraft's MultifaceGrowthBlock: only what this mod calls. */
public class class_5778 extends class_2248 {
}
