package net.minecraft;

/** Stand-in for Minecraft's Session: only what this mod calls. */
public class class_320 {
    public java.lang.String method_1676() { return null; }
}
