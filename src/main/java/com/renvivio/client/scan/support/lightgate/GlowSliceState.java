package com.renvivio.client.scan.support.lightgate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** What the server last sent for the sky light of one section. */
@Environment(EnvType.CLIENT)
public enum GlowSliceState {
    /** Nothing sent for the section yet. */
    UNSENT,
    /** Sent in the empty mask: the server keeps no light array for it. */
    EMPTY,
    /** Sent as a light array that is zero everywhere: light was there once and is gone. */
    ZEROED_PRESENT,
    /** Sent as a light array with some light in it. */
    LIT
}
