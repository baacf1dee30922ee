package net.minecraft;

/** Stand-in for Minecraft's Orientation: only what this mod calls. */
public class class_5000 {
    public class_2350 facing;
    public class_2350 method_26426() { return facing; }
}
