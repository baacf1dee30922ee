package net.minecraft;

/** Stand-in for Minecraft's LogoDrawer: only what this mod calls. */
public class class_8020 {
}
