package com.renvivio.client.scan.hook;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_304;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads a key mapping's private click counter without consuming it.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_304.class)
public interface KeyClicksPeek {
    /** How many presses of this key are pending. */
    @Accessor("field_1661")
    int kid21$triggerbotClickCount();
}
