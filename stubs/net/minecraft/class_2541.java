package net.minecraft;

/** Stand-in for Minecraft's VineBlock: only what this mod calls. */
public class class_2541 extends class_2248 {
}
