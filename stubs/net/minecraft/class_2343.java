package net.minecraft;

/** Stand-in for Minecraft's BlockEntityProvider: only what this mod calls. */
public interface class_2343 {
}
