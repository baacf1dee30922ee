package net.minecraft;

/** Stand-in for Minecraft's ProjectileEntity: only what this mod calls. */
public class class_1676 extends class_1297 {
}
