package net.minecraft;

/** Stand-in for Minecraft's ChunkNoiseSampler: only what this mod calls. */
public class class_6568 {
    public class_6350 aquiferSampler;
    public class_6350 method_38354() { return aquiferSampler; }
}
