package net.minecraft;

/** Stand-in for Minecraft's MessageScreen: only what this mod calls. */
public class class_424 extends class_437 {
}
