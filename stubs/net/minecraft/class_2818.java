package net.minecraft;

/** Stand-in for Minecraft's WorldChunk: only what this mod calls. */
public class class_2818 extends class_2791 {
    /** The chunk's block entities by position. */
    public final java.util.Map<class_2338, class_2586> blockEntities = new java.util.HashMap<>();
    public java.util.Map<class_2338, class_2586> method_12214() { return blockEntities; }
}
