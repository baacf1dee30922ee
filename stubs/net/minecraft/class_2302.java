package net.minecraft;

/** Stand-in for Minecraft's CropBlock: only what this mod calls. */
public class class_2302 extends class_2248 {
    public boolean method_9825(class_2680 a0) { return false; }
}
