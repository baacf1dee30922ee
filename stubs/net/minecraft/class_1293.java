package net.minecraft;

/** Stand-in for Minecraft's StatusEffectInstance: only what this mod calls. */
public class class_1293 {
    public int method_5578() { return 0; }
    public class_6880<class_1291> method_5579() { return null; }
}
