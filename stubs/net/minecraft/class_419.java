package net.minecraft;

/** Stand-in for Minecraft's DisconnectedScreen: only what this mod calls. */
public class class_419 extends class_437 {
}
