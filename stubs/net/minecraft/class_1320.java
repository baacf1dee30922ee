package net.minecraft;

/** Stand-in for Minecraft's EntityAttribute: only what this mod calls. */
public class class_1320 {
}
