package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_2758): only what this mod calls. */
public class class_2758 extends class_2769<Integer> {
}
