package net.minecraft;

/** Stand-in for Minecraft's RenderTickCounter: only what this mod calls. */
public class class_9779 {
    public float tickDelta = 1f;
    public float method_60637(boolean ignoreFreeze) { return tickDelta; }
}
