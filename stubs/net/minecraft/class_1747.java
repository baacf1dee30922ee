package net.minecraft;

/** Stand-in for Minecraft's BlockItem: only what this mod calls. */
public class class_1747 extends class_1792 {
    public class_2248 method_7711() { return null; }
}
