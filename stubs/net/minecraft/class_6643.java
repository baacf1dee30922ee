package net.minecraft;

/** Stand-in for Minecraft's CarvingMask: only what this mod calls. */
public class class_6643 {
}
