package com.renvivio.client.scan.facet.extra;

import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.facet.FacetGroup;
import com.renvivio.client.scan.option.AmountOption;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Slow swing: stretches the hand swing duration by 1/speed, so a low
 * speed makes swings last longer.
 */
@Environment(EnvType.CLIENT)
public final class SlowSwingFacet extends Facet {

    /**
     * Range 0.1 to 2.0. At the default 0.25, a 6-tick swing lasts 24 ticks, while speeds above 1
     * shorten it.
     */
    private final AmountOption speed = addSetting("speed", new AmountOption("Speed", 0.25f, 0.1f, 2.0f).step(0.05f));

    public SlowSwingFacet() {
        super("slow-swing", "Slow Swing", "Control hand swing animation speed.", FacetGroup.MISC);
    }

    public int getModifiedSwingDuration(int duration) {
        // Guard against a zero or negative speed; the result is at least one tick.
        float s = speed.get();
        if (s <= 0f) s = 0.1f;
        return Math.max(1, Math.round(duration / s));
    }
}
