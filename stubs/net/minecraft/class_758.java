package net.minecraft;

/** Stand-in for Minecraft's BackgroundRenderer: only what this mod calls. */
public class class_758 {
}
