package net.minecraft;

/** Stand-in for Minecraft's SpawnerBlock: only what this mod calls. */
public class class_2496 extends class_2248 {
}
