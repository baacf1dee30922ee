package net.minecraft;

/** Stand-in for Minecraft's FallingBlock: only what this mod calls. */
public class class_2346 extends class_2248 {
}
