package com.renvivio.client.scan.support;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1041;
import net.minecraft.class_3675;

/** Reads the physical state of a keyboard key from the input device. */
@Environment(EnvType.CLIENT)
public final class KeyPoll {
    private KeyPoll() {}

    /** True while {@code key} is physically held in the given window. */
    public static boolean isKeyDown(class_1041 window, int key) {
        return class_3675.method_15987(window, key);
    }
}
