/*
 * Four taps on class_355: method_1918's return value is replaced by NameShieldFacet.protect's
 * result, the first and second class_327.method_1728 calls in method_1919 get protectText applied
 * to their text argument, and each method_52810 call there is wrapped so hidden entries can get a
 * different head.
 */
package com.renvivio.client.scan.hook;

import com.renvivio.client.scan.facet.extra.NameShieldFacet;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_355;
import net.minecraft.class_5348;
import net.minecraft.class_640;
import net.minecraft.class_8685;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Routes the tab list through {@link NameShieldFacet} — entry names, header and footer text, and the heads of entries
 * whose names are hidden.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_355.class)
public abstract class NameShieldTabHook {
    @ModifyReturnValue(method = "method_1918(Lnet/minecraft/class_640;)Lnet/minecraft/class_2561;", at = @At("RETURN"))
    private class_2561 kid21$nameProtectTabName(class_2561 text) {
        return NameShieldFacet.protect(text);
    }

    /**
     * Ordinal 0 picks the first method_1728 call in method_1919 and the footer tap uses ordinal 1,
     * so the header and footer mapping rests purely on call order.
     */
    @ModifyArg(method = "method_1919(Lnet/minecraft/class_332;ILnet/minecraft/class_269;Lnet/minecraft/class_266;)V", at = @At(value = "INVOKE", ordinal = 0, target = "Lnet/minecraft/class_327;method_1728(Lnet/minecraft/class_5348;I)Ljava/util/List;"), index = 0)
    private class_5348 kid21$nameProtectTabHeader(class_5348 text) {
        return NameShieldFacet.protectText(text);
    }

    @ModifyArg(method = "method_1919(Lnet/minecraft/class_332;ILnet/minecraft/class_269;Lnet/minecraft/class_266;)V", at = @At(value = "INVOKE", ordinal = 1, target = "Lnet/minecraft/class_327;method_1728(Lnet/minecraft/class_5348;I)Ljava/util/List;"), index = 0)
    private class_5348 kid21$nameProtectTabFooter(class_5348 text) {
        return NameShieldFacet.protectText(text);
    }

    @WrapOperation(method = "method_1919(Lnet/minecraft/class_332;ILnet/minecraft/class_269;Lnet/minecraft/class_266;)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_640;method_52810()Lnet/minecraft/class_8685;"))
    private class_8685 kid21$nameProtectTabHead(class_640 playerInfo, Operation<class_8685> original) {
        // The original head is always fetched first, so the wrapped call still runs; hiddenHead
        // receives it alongside the profile id.
        class_8685 head = original.call(playerInfo);
        // The check uses the profile name from method_2966; only names the facet reports as hidden
        // get hiddenHead's result, all others keep the original head.
        return NameShieldFacet.hidesName(playerInfo.method_2966().name())
                ? NameShieldFacet.hiddenHead(playerInfo.method_2966().id(), head)
                : head;
    }
}
