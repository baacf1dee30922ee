package net.minecraft;

/** Stand-in for Minecraft's ConfiguredCarvers: only what this mod calls. */
public class class_5463 {
}
