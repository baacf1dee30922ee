package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.GpuTexture;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for Blaze3D's CommandEncoder: records the depth clears it is asked for. */
public class CommandEncoder {
    public static final List<GpuTexture> CLEARED = new ArrayList<>();

    /**
     * Only records the texture here; the depth value is ignored and nothing is cleared.
     */
    public void clearDepthTexture(GpuTexture texture, double depth) { CLEARED.add(texture); }
}
