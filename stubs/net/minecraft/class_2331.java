package net.minecraft;

/** Stand-in for Minecraft's EnchantingTableBlock: only what this mod calls. */
public class class_2331 extends class_2248 {
}
