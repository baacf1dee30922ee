package net.minecraft;

/** Stand-in for Minecraft's EnderChestBlock: only what this mod calls. */
public class class_2336 extends class_2248 {
}
