package com.renvivio.client.scan.facet;

import com.renvivio.client.scan.draw.DrawSink;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * A {@link Facet} that draws its own HUD overlay.
 */
@Environment(EnvType.CLIENT)
public interface OverlayProvider {

    /**
     * Whether the overlay is switched on.
     */
    boolean isHudOverlayEnabled();

    /**
     * Paints one frame of the overlay at the given top-left.
     *
     * @param gfx the draw target
     * @param x   left edge of the overlay content area
     * @param y   top edge of the overlay content area
     */
    void renderHudOverlay(DrawSink gfx, float x, float y);
}
