package net.minecraft;

/** Stand-in for Minecraft's ShulkerBoxBlock: only what this mod calls. */
public class class_2480 extends class_2248 {
}
