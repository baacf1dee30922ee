package net.minecraft;

/** Stand-in for Minecraft's SpriteProvider: only what this mod calls. */
public interface class_4002 {
}
