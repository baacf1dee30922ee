/*
 * The two dispatch phases; SinkArray puts PRE tickets in its pre list and every other stage in its
 * post list.
 */
package com.renvivio.client.scan.signal;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum Phase {
    PRE,
    POST
}
