package net.minecraft;

/** Stand-in for Minecraft's DisplayEntity.TextDisplayEntity.Data: only what this mod calls. */
public class class_8230 {
}
