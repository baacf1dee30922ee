package net.minecraft;

/** Stand-in for Minecraft's Fluid: only what this mod calls. */
public class class_3611 {
}
