package net.minecraft;

/** Stand-in for Minecraft's SliderWidget: only what this mod calls. */
public class class_357 extends class_339 {
}
