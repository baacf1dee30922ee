package com.mojang.blaze3d.systems;

/** Stand-in for Blaze3D's GpuDevice: hands out command encoders. */
public class GpuDevice {
    public CommandEncoder createCommandEncoder() { return new CommandEncoder(); }
}
