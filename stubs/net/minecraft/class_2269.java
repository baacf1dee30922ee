package net.minecraft;

/** Stand-in for Minecraft's ButtonBlock: only what this mod calls. */
public class class_2269 extends class_2248 {
}
