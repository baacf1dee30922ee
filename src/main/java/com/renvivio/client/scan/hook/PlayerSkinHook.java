/*
 * Post-processes the skin textures record a player entity returns, keyed by its entity id. The
 * swap runs only while SkinSwapFacet is held by FacetBook and enabled. Its result, or the
 * original, then always passes through CustomCape, so a cape override applies on top of a swapped
 * skin.
 */
package com.renvivio.client.scan.hook;

import com.renvivio.client.scan.facet.FacetBook;
import com.renvivio.client.scan.facet.extra.SkinSwapFacet;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_742;
import net.minecraft.class_8685;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import unnamed.CustomCape;

/**
 * Where a player's skin textures are read for rendering: the body skin and model go through {@link SkinSwapFacet}
 * (yourself and every other player), then the cape and elytra through {@link CustomCape} (the local player only).
 */
@Environment(EnvType.CLIENT)
@Mixin(class_742.class)
public abstract class PlayerSkinHook {
    /**
     * Both return their input unchanged when off, and a cached record per source otherwise, so the same textures come
     * back frame after frame.
     */
    @ModifyReturnValue(method = "method_52814()Lnet/minecraft/class_8685;", at = @At("RETURN"))
    private class_8685 kid21$skinTextures(class_8685 textures) {
        int id = ((class_742) (Object) this).method_5628();
        // The null check covers a facet that FacetBook does not hold; the cape step still runs
        // then.
        SkinSwapFacet skins = FacetBook.get(SkinSwapFacet.class);
        if (skins != null && skins.isEnabled()) {
            textures = skins.skinFor(id, textures);
        }
        return CustomCape.applyCapeOverride(id, textures);
    }
}
