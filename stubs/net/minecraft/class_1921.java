package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_1921): only what this mod calls. */
public class class_1921 {
}
