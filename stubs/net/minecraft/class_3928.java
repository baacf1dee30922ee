package net.minecraft;

/** Stand-in for Minecraft's LevelLoadingScreen: only what this mod calls. */
public class class_3928 extends class_437 {
}
