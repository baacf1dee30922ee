package net.minecraft;

/** Stand-in for Minecraft's ChatScreen: only what this mod calls. */
public class class_408 extends class_437 {
}
