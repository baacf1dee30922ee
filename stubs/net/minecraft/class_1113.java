package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_1113): only what this mod calls. */
public interface class_1113 {
}
