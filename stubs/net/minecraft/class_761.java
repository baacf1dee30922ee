package net.minecraft;

/** Stand-in for Minecraft's WorldRenderer: only what this mod calls. */
public class class_761 {
    /** How many times the chunk renderers were asked to rebuild. */
    public int reloads;
    public void method_3292() { reloads++; }
}
