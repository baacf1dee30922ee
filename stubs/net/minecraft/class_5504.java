package net.minecraft;

/** Stand-in for Minecraft's BuiltinBiomes: only what this mod calls. */
public class class_5504 {
}
