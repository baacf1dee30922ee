package net.minecraft;

/** Stand-in for Minecraft's ClientBossBar: only what this mod calls. */
public class class_345 {
}
