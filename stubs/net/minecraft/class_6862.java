package net.minecraft;

/** Stand-in for Minecraft's TagKey: only what this mod calls. */
public class class_6862<T> {
}
