package net.minecraft;

/** Stand-in for Minecraft's PlayerListHud: only what this mod calls. */
public class class_355 {
}
