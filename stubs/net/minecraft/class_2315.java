package net.minecraft;

/** Stand-in for Minecraft's DispenserBlock: only what this mod calls. */
public class class_2315 extends class_2248 {
}
