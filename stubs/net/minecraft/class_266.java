package net.minecraft;

/** Stand-in for Minecraft's ScoreboardObjective: only what this mod calls. */
public class class_266 {
}
