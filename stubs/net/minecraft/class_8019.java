package net.minecraft;

/** Stand-in for Minecraft's NarratedMultilineTextWidget: only what this mod calls. */
public class class_8019 extends class_339 {
}
