package net.minecraft;

/** Stand-in for Minecraft's Packet: only what this mod calls. */
public interface class_2596<T> {
}
