package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_2754): only what this mod calls. */
public class class_2754<T extends Comparable<T>> extends class_2769<T> {
}
