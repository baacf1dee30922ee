package net.minecraft;

/** Stand-in for Minecraft's CrafterBlock: only what this mod calls. */
public class class_8886 extends class_2248 {
}
