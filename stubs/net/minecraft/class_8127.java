package net.minecraft;

/** Stand-in for Minecraft's DisplayEntity.TextDisplayEntity.LineSplitter: only what this mod calls. */
public class class_8127 {
}
