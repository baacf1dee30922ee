package net.minecraft;

/** Stand-in for Minecraft's SplashTextRenderer: only what this mod calls. */
public class class_8519 {
}
