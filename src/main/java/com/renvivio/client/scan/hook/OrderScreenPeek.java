/*
 * Exposes the private field_60761 of class_11473 as a getter returning its class_11419 value.
 */
package com.renvivio.client.scan.hook;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11419;
import net.minecraft.class_11473;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_11473.class)
public interface OrderScreenPeek {
    @Accessor("field_60761")
    class_11419 kid21$dialog();
}
