package net.minecraft;

/** Stand-in for Minecraft's BuiltinNoiseParameters: only what this mod calls. */
public class class_6736 {
}
