package net.minecraft;

/** Stand-in for Minecraft's ResourcePack: only what this mod calls. */
public class class_3262 {
}
