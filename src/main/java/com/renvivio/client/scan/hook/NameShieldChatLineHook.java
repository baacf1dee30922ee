/*
 * Swaps the first argument of the wrapping call class_341.method_1850 in method_75757 for
 * NameShieldFacet.protectChatLine's result, so the wrapped lines are built from the filtered
 * content.
 */
package com.renvivio.client.scan.hook;

import com.renvivio.client.scan.facet.extra.NameShieldFacet;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_303;
import net.minecraft.class_5348;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Passes chat history content through {@link NameShieldFacet} as lines are wrapped, before rendering.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_303.class)
public abstract class NameShieldChatLineHook {
    @ModifyArg(method = "method_75757(Lnet/minecraft/class_327;I)Ljava/util/List;", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_341;method_1850(Lnet/minecraft/class_5348;ILnet/minecraft/class_327;)Ljava/util/List;"), index = 0)
    private class_5348 kid21$nameProtectChatLine(class_5348 content) {
        // Runs each time method_75757 wraps a line, so the filter acts on the content being laid
        // out, not on anything this hook stores.
        return NameShieldFacet.protectChatLine(content);
    }
}
