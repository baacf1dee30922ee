package net.minecraft;

/** Stand-in for Minecraft's ObserverBlock: only what this mod calls. */
public class class_2426 extends class_2248 {
}
