package net.minecraft;

/** Stand-in for Minecraft's WorldRenderer: only what this mod calls. */
public class class_761 {
    public void method_3292() {}
}
