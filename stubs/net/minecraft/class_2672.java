package net.minecraft;

/** Stand-in for Minecraft's ChunkDataS2CPacket: only what this mod calls. */
public class class_2672 implements class_2596 {
    public int method_11523() { return 0; }
    public int method_11524() { return 0; }
    public class_6603 method_38598() { return null; }
    public class_6606 method_38599() { return null; }
}
