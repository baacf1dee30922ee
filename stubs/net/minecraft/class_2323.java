package net.minecraft;

/** Stand-in for Minecraft's DoorBlock: only what this mod calls. */
public class class_2323 extends class_2248 {
}
