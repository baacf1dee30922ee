package com.mojang.blaze3d.pipeline;

/** Stand-in for Blaze3D's RenderPipeline: a named pipeline handle. */
public class RenderPipeline {
}
