package net.minecraft;

/** Stand-in for Minecraft's EntityModelLoader: only what this mod calls. */
public class class_5599 {
}
