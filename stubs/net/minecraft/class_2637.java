package net.minecraft;

/** Stand-in for Minecraft's ChunkDeltaUpdateS2CPacket: only what this mod calls. */
public class class_2637 implements class_2596 {
    public void method_30621(java.util.function.BiConsumer<class_2338, class_2680> a0) {}
}
