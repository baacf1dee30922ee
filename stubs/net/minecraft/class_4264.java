package net.minecraft;

/** Stand-in for Minecraft's PressableWidget: only what this mod calls. */
public class class_4264 extends class_339 {
    public int method_25364() { return 0; }
    public int method_25368() { return 0; }
    public int method_46426() { return 0; }
    public int method_46427() { return 0; }
}
