package net.minecraft;

/** Stand-in for Minecraft's LightData: only what this mod calls. */
public class class_6606 {
    /** Sky and block light: sections sent with an array, sections sent empty, and the arrays in mask order. */
    public java.util.BitSet skyMask = new java.util.BitSet(), emptySkyMask = new java.util.BitSet();
    public java.util.List<byte[]> skyNibbles = new java.util.ArrayList<>();
    public java.util.BitSet blockMask = new java.util.BitSet(), emptyBlockMask = new java.util.BitSet();
    public java.util.List<byte[]> blockNibbles = new java.util.ArrayList<>();

    public java.util.BitSet method_38605() { return skyMask; }
    public java.util.BitSet method_38606() { return emptySkyMask; }
    public java.util.List<byte[]> method_38607() { return skyNibbles; }
    public java.util.BitSet method_38608() { return blockMask; }
    public java.util.BitSet method_38609() { return emptyBlockMask; }
    public java.util.List method_38610() { return blockNibbles; }
}
