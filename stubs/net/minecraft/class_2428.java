package net.minecraft;

/** Stand-in for Minecraft's NoteBlock: only what this mod calls. */
public class class_2428 extends class_2248 {
}
