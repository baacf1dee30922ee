package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import net.minecraft.class_10366;
import org.joml.Matrix4fStack;

/** Stand-in for Blaze3D's RenderSystem: the model-view stack, projection and fog state; no rendering. */
public final class RenderSystem {
    private static final Matrix4fStack MODEL_VIEW = new Matrix4fStack(16);
    private static GpuBufferSlice shaderFog;
    private static GpuBufferSlice projection;
    private static GpuBufferSlice savedProjection;
    private static final GpuDevice DEVICE = new GpuDevice();

    public static Matrix4fStack getModelViewStack() { return MODEL_VIEW; }
    public static GpuBufferSlice getShaderFog() { return shaderFog; }
    public static void setShaderFog(GpuBufferSlice fog) { shaderFog = fog; }
    public static void backupProjectionMatrix() { savedProjection = projection; }
    public static void restoreProjectionMatrix() { projection = savedProjection; }
    /**
     * The projection type argument is ignored here; only the slice is stored.
     */
    public static void setProjectionMatrix(GpuBufferSlice matrix, class_10366 type) { projection = matrix; }
    public static GpuDevice getDevice() { return DEVICE; }
}
