package net.minecraft;

/** Stand-in for Minecraft's ChestBlock: only what this mod calls. */
public class class_2281 extends class_2248 {
}
