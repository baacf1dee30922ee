package net.minecraft;

/** Stand-in for Minecraft's BillboardParticle: only what this mod calls. */
public class class_3940 extends class_703 {
    public Object method_74305(float a0, float a1, float a2) { return null; }
}
