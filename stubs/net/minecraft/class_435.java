package net.minecraft;

/** Stand-in for Minecraft's ProgressScreen: only what this mod calls. */
public class class_435 extends class_437 {
}
