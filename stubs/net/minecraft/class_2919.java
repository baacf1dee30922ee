package net.minecraft;

/** Stand-in for Minecraft's ChunkRandom: only what this mod calls. */
public class class_2919 extends class_5820 {
    public class_2919(class_5820 a0) {}
    protected class_2919() {}
    public void method_12663(long a0, int a1, int a2) {}
}
