package net.minecraft;

/** Stand-in for Minecraft's Property: only what this mod calls. */
public abstract class class_2769<T extends Comparable<T>> {
}
