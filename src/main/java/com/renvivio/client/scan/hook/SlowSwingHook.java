/*
 * Adjusts the swing duration a living entity reports. The facet's modified duration is used only
 * when the facet exists, is enabled and the entity is the client's own player; otherwise vanilla's
 * value is returned.
 */
package com.renvivio.client.scan.hook;

import com.renvivio.client.scan.facet.FacetBook;
import com.renvivio.client.scan.facet.extra.SlowSwingFacet;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Stretches the local player's hand swing duration through {@link SlowSwingFacet} while it is on; other entities swing
 * as vanilla does.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1309.class)
public abstract class SlowSwingHook {
    @ModifyReturnValue(method = "method_6028()I", at = @At("RETURN"))
    private int kid21$slowSwing(int duration) {
        SlowSwingFacet facet = FacetBook.get(SlowSwingFacet.class);
        // The entity is compared by identity with the client's player, so other players and mobs
        // are never slowed.
        if (facet == null || !facet.isEnabled() || (Object) this != class_310.method_1551().field_1724) {
            return duration;
        }
        return facet.getModifiedSwingDuration(duration);
    }
}
