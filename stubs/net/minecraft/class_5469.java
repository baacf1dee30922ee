package net.minecraft;

/** Stand-in for Minecraft's StructureProcessorLists: only what this mod calls. */
public class class_5469 {
}
