package net.minecraft;

/** Stand-in for Minecraft's ChatHudLine: only what this mod calls. */
public class class_303 {
}
