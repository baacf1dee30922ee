package net.minecraft;

/** Stand-in for Minecraft's AnimalEntity: only what this mod calls. */
public class class_1429 extends class_1309 {
}
