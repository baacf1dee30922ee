package net.minecraft;

/** Stand-in for Minecraft's ChunkNibbleArray: only what this mod calls. */
public class class_2804 {
    public byte[] method_12137() { return null; }
    public int method_12139(int a0, int a1, int a2) { return 0; }
    public boolean method_12146() { return false; }
    public boolean method_51380() { return false; }
}
