package net.minecraft;

/** Stand-in for Minecraft's DustParticleEffect: only what this mod calls. */
public class class_2390 implements class_2394 {
    /**
     * Keeps neither argument, where the game's effect stores the color and scale.
     */
    public class_2390(int a0, float a1) {}
    protected class_2390() {}
}
