package net.minecraft;

/** Stand-in for Minecraft's ChatMessages: only what this mod calls. */
public class class_341 {
}
