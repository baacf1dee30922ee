package net.minecraft;

/** Stand-in for Minecraft's KeyboardInput: only what this mod calls. */
public class class_743 extends class_744 {
}
