/*
 * Counts glow cells for one chunk. It passes either the caller's copy of server block light or
 * this probe's reusable client-light store to BuriedGeode.read, then adds the reading's buds and
 * glowVotes. The client store is cleared on each call, so one probe serves only one scan at a
 * time.
 */
package com.renvivio.client.scan.support;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2818;
import net.minecraft.class_638;

/**
 * The "21+ Scan" amethyst reading: counts glow cells, the open cells beside an amethyst lining whose
 * block light matches bud or cluster emission and falls off evenly, from the client's light
 * engine once it has settled. The cell tests are {@link BuriedGeode}'s.
 */
@Environment(EnvType.CLIENT)
public final class GeodeProbe {
    /** Block-light columns copied from the client for one scan at a time. */
    private final HostBlockGlow clientLight = new HostBlockGlow();

    /**
     * Glow cells in the chunk's lowest sections.
     *
     * @param serverLight a copy of the server's block light to read instead, or {@code null} to read
     *                    the client's current light
     */
    public int scan(class_638 level, class_2818 chunk, HostBlockGlow serverLight) {
        // A server copy that is given is used as it is, and the client store is left untouched.
        HostBlockGlow glow = serverLight;
        if (glow == null) {
            // Dropped first, so the 3x3 columns are copied fresh from the client's light storage.
            clientLight.clear();
            glow = clientLight;
        }
        // Hidden solids are undecided here: only the solid ring is checked.
        BuriedGeode.Reading reading = BuriedGeode.read(level, chunk, glow, null);
        // glowVotes counts the cluster-light cells, buds the other growth-light cells.
        return reading.buds() + reading.glowVotes();
    }
}
