package net.minecraft;

/** Stand-in for Minecraft's Frustum: only what this mod calls. */
public class class_4604 {
    public boolean method_23093(class_238 a0) { return false; }
}
