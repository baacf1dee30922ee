package net.minecraft;

/** Stand-in for Minecraft's ChunkDataS2CPacket: only what this mod calls. */
public class class_2672 implements class_2596 {
    public int chunkX;
    public int method_11523() { return chunkX; }
    public int chunkZ;
    public int method_11524() { return chunkZ; }
    public class_6603 chunkData;
    public class_6603 method_38598() { return chunkData; }
    public class_6606 lightData;
    public class_6606 method_38599() { return lightData; }
}
