package net.minecraft;

/** Stand-in for Minecraft's Frustum: only what this mod calls. */
public class class_4604 {
    /** Boxes out of view; the stand-in camera sees every other box. */
    public final java.util.List<class_238> hidden = new java.util.ArrayList<>();
    public boolean method_23093(class_238 box) { return !hidden.contains(box); }
}
