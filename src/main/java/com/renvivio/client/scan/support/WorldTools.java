package com.renvivio.client.scan.support;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;
import net.minecraft.class_638;

/** Small questions about the client world. */
@Environment(EnvType.CLIENT)
public final class WorldTools {
    private WorldTools() {}

    /** Whether the client chunk manager holds a loaded chunk at these chunk coordinates. */
    public static boolean isLoaded(class_638 world, int chunkX, int chunkZ) {
        return world.method_2935().method_12123(chunkX, chunkZ);
    }

    public static boolean isOverworld(class_638 world) {
        return world.method_27983() == class_1937.field_25179;
    }
}
