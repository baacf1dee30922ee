package net.minecraft;

/** Stand-in for Minecraft's CreativeInventoryScreen: only what this mod calls. */
public class class_481 extends class_465 {
}
