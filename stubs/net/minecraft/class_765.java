package net.minecraft;

/** Stand-in for Minecraft's LightmapTextureManager: only what this mod calls. */
public class class_765 {
}
