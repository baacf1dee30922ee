/*
 * Exposes setters that write two private double fields of class_312 directly; nothing is read
 * back, so each call overwrites the stored value.
 */
package com.renvivio.client.scan.hook;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_312.class)
public interface MouseHandlerPeek {
    @Accessor("field_1789")
    void easyplace$setAccumulatedDX(double v);

    @Accessor("field_1787")
    void easyplace$setAccumulatedDY(double v);
}
