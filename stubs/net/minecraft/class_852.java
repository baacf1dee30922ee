package net.minecraft;

/** Stand-in for Minecraft's ChunkOcclusionDataBuilder: only what this mod calls. */
public class class_852 {
}
