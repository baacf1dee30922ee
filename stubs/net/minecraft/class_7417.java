package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_7417): only what this mod calls. */
public interface class_7417 {
}
