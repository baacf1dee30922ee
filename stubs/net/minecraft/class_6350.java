package net.minecraft;

/** Stand-in for Minecraft's AquiferSampler: only what this mod calls. */
public class class_6350 {
}
