package net.minecraft;

/** Stand-in for Minecraft's LightUpdateS2CPacket: only what this mod calls. */
public class class_2676 implements class_2596 {
    public int chunkX, chunkZ;
    public class_6606 data;

    public class_2676() {}
    /**
     * Takes the data directly; the game computes it from a lighting provider.
     */
    public class_2676(int chunkX, int chunkZ, class_6606 data) { this.chunkX = chunkX; this.chunkZ = chunkZ; this.data = data; }
    public int method_11554() { return chunkZ; }
    public int method_11558() { return chunkX; }
    public class_6606 method_38600() { return data; }
}
