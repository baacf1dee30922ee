package net.minecraft;

/** Stand-in for Minecraft's PlayerEntityRenderState: only what this mod calls. */
public class class_10055 {
    public int field_53528;
}
