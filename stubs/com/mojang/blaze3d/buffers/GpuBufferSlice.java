package com.mojang.blaze3d.buffers;

/** Stand-in for Blaze3D's GpuBufferSlice: an opaque uniform buffer handle. */
public class GpuBufferSlice {
}
