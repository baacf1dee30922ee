package net.minecraft;

/** Stand-in for Minecraft's PlayerEntityRenderer: only what this mod calls. */
public class class_1007<T> {
}
