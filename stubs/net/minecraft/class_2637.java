package net.minecraft;

/** Stand-in for Minecraft's ChunkDeltaUpdateS2CPacket: only what this mod calls. */
public class class_2637 implements class_2596 {
    /** The section's changed blocks, in order. */
    public final java.util.Map<class_2338, class_2680> updates = new java.util.LinkedHashMap<>();

    public void method_30621(java.util.function.BiConsumer<class_2338, class_2680> a0) { updates.forEach(a0); }
}
