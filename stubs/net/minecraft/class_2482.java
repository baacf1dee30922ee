package net.minecraft;

/** Stand-in for Minecraft's SlabBlock: only what this mod calls. */
public class class_2482 extends class_2248 {
}
