package net.minecraft;

/** Stand-in for Minecraft's ChunkRandom: only what this mod calls. */
public class class_2919 extends class_5820 {
    public class_2919(class_5820 a0) {}
    protected class_2919() {}
    /** The carver seed last set: world seed and chunk x, z. */
    public long carverSeed;
    public int carverX, carverZ;
    public void method_12663(long seed, int x, int z) { carverSeed = seed; carverX = x; carverZ = z; }
}
