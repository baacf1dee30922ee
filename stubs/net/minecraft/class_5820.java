package net.minecraft;

/** Stand-in for Minecraft's CheckedRandom: only what this mod calls. */
public class class_5820 implements class_5819 {
    public class_5820(long a0) {}
    protected class_5820() {}
}
