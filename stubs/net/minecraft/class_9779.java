package net.minecraft;

/** Stand-in for Minecraft's RenderTickCounter: only what this mod calls. */
public class class_9779 {
    public float method_60637(boolean a0) { return 0f; }
}
