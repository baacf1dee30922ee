package net.minecraft;

/** Stand-in for Minecraft's Item: only what this mod calls. */
public class class_1792 {
}
