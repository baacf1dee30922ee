package net.minecraft;

/** Stand-in for Minecraft's SplashOverlay: only what this mod calls. */
public class class_425 {
}
