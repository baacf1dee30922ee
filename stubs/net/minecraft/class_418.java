package net.minecraft;

/** Stand-in for Minecraft's DeathScreen: only what this mod calls. */
public class class_418 extends class_437 {
}
