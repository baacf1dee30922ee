package com.renvivio.client.scan.hook;

import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1007;
import net.minecraft.class_742;
import net.minecraft.class_7920;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads the player renderers out of the {@link class_898} through an accessor, for the skin-change arm rendering.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_898.class)
public interface RenderManagerPeek {
    /** The player renderers, keyed by player model. */
    @Accessor("field_4687")
    Map<class_7920, class_1007<class_742>> kid21$skinChangePlayerRenderers();
}
