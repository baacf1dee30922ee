package net.minecraft;

/** Stand-in for Minecraft's TooltipPositioner: only what this mod calls. */
public interface class_8000 {
}
