package net.minecraft;

/** Stand-in for Minecraft's Icons: only what this mod calls. */
public class class_8518 {
}
