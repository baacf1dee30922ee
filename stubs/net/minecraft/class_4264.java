package net.minecraft;

/** Stand-in for Minecraft's PressableWidget: only what this mod calls. */
public class class_4264 extends class_339 {
    public int method_25364() { return height; }
}
