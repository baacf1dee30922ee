/*
 * Wraps the arm render calls method_4220 and method_4221 on class_1007 inside method_3219 and
 * method_3216. Each time, when SkinSwapFacet is registered and enabled and a local player exists,
 * the facet is asked for a skin given the player's id and current skin; a different instance
 * replaces the texture argument and, if one is mapped, the renderer chosen by that skin's model.
 * The wrapped call then runs with the possibly changed arguments.
 */
package com.renvivio.client.scan.hook;

import com.renvivio.client.scan.facet.FacetBook;
import com.renvivio.client.scan.facet.extra.SkinSwapFacet;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1007;
import net.minecraft.class_11659;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_759;
import net.minecraft.class_8685;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Around each of the first-person arm's two render calls, the local player's skin is passed to the skin swapper; when
 * it returns a different skin, that skin's texture is used and its model selects the matching player renderer.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_759.class)
public abstract class SkinSwapHandHook {
    @Shadow
    @Final
    private class_310 field_4050;

    @Shadow
    @Final
    private class_898 field_4046;

    @WrapOperation(
            method = {
                    "method_3219(Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;IFFLnet/minecraft/class_1306;)V",
                    "method_3216(Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;ILnet/minecraft/class_1306;)V"
            },
            at = {
                    @At(value = "INVOKE", target = "Lnet/minecraft/class_1007;method_4220(Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;ILnet/minecraft/class_2960;Z)V"),
                    @At(value = "INVOKE", target = "Lnet/minecraft/class_1007;method_4221(Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;ILnet/minecraft/class_2960;Z)V")
            }
    )
    private void kid21$skinChangeArm(class_1007<?> original, class_4587 pose, class_11659 renderState, int light, class_2960 skinTexture, boolean thin, Operation<Void> render) {
        // FacetBook.get can yield null, so the null check below must stay ahead of isEnabled.
        SkinSwapFacet facet = FacetBook.get(SkinSwapFacet.class);
        // field_1724 is null-checked below before any skin lookup.
        class_746 player = this.field_4050.field_1724;
        if (facet != null && facet.isEnabled() && player != null) {
            class_8685 skin = player.method_52814();
            class_8685 foreign = facet.skinFor(player.method_5628(), skin);
            // Identity comparison: the facet signals no swap by returning the same skin
            // instance.
            if (foreign != skin) {
                // The texture comes from the swapped skin's comp_1626().comp_3627(); the thin flag
                // is left as passed.
                skinTexture = foreign.comp_1626().comp_3627();
                // Lookup is keyed by the swapped skin's comp_1629 through RenderManagerPeek; a
                // missing entry keeps the original renderer but still uses the new texture.
                class_1007<class_742> foreignRenderer =
                        ((RenderManagerPeek) this.field_4046).kid21$skinChangePlayerRenderers().get(foreign.comp_1629());
                if (foreignRenderer != null) {
                    original = foreignRenderer;
                }
            }
        }
        // Always reached, so each wrapped call draws the arm exactly once whether or not a swap
        // happened.
        render.call(original, pose, renderState, light, skinTexture, thin);
    }
}
