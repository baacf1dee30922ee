package net.minecraft;

/** Stand-in for Minecraft's TitleScreen: only what this mod calls. */
public class class_442 extends class_437 {
}
