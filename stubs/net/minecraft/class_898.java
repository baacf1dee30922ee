package net.minecraft;

/** Stand-in for Minecraft's EntityRenderDispatcher: only what this mod calls. */
public class class_898 {
}
