package net.minecraft;

/** Stand-in for Minecraft's LightData: only what this mod calls. */
public class class_6606 {
    public java.util.BitSet method_38605() { return null; }
    public java.util.BitSet method_38606() { return null; }
    public java.util.List<byte[]> method_38607() { return null; }
    public java.util.BitSet method_38608() { return null; }
    public java.util.BitSet method_38609() { return null; }
    public java.util.List method_38610() { return null; }
}
