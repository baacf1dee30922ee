package com.mojang.blaze3d.textures;

/** Stand-in for Blaze3D's GpuTexture: an opaque texture handle. */
public class GpuTexture {
}
