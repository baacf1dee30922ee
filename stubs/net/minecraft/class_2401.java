package net.minecraft;

/** Stand-in for Minecraft's LeverBlock: only what this mod calls. */
public class class_2401 extends class_2248 {
}
