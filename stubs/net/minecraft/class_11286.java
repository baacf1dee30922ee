package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_11286): only what this mod calls. */
public class class_11286 {
    public class_11286(String a0) {}
    protected class_11286() {}
    public com.mojang.blaze3d.buffers.GpuBufferSlice method_71123(org.joml.Matrix4f a0) { return null; }
}
