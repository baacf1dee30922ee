/*
 * Holds the single SLF4J logger that assist classes such as PathBridge send their warnings
 * through.
 */
package com.renvivio.client.scan.assist;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Shared Easy Place logger. */
@Environment(EnvType.CLIENT)
public final class PlaceKit {
    public static final Logger LOG = LoggerFactory.getLogger("21KID Easy Place");

    /**
     * The constructor is private, so no instances can be made outside this class.
     */
    private PlaceKit() {}
}
