package net.minecraft;

/** Stand-in for Minecraft's PistonBlock: only what this mod calls. */
public class class_2665 extends class_2248 {
}
