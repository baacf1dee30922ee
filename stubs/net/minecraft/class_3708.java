package net.minecraft;

/** Stand-in for Minecraft's BarrelBlock: only what this mod calls. */
public class class_3708 extends class_2248 {
}
