/*
 * Filters HUD text through NameShieldFacet.protect as it is read, never writing back to the HUD's
 * fields. Title, subtitle and action bar use a wildcard selector matching any class_329 method
 * taking (class_332, class_9779), so every read of those fields in any such render method is
 * covered; the sidebar taps sit only in method_1757.
 */
package com.renvivio.client.scan.hook;

import com.renvivio.client.scan.facet.extra.NameShieldFacet;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_329;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Routes the HUD's own text through {@link NameShieldFacet}: the title, subtitle and action bar are filtered where the
 * HUD's render layers read them, and the sidebar title and lines are replaced at the render consumer.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public abstract class NameShieldHudHook {

    /**
     * Opcode 180 is GETFIELD, so only reads of field_2016 are modified; with no ordinal, every
     * such read in a matching method is routed.
     */
    @ModifyExpressionValue(method = "*(Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V", at = @At(value = "FIELD", opcode = 180, target = "Lnet/minecraft/class_329;field_2016:Lnet/minecraft/class_2561;"))
    private class_2561 kid21$nameProtectTitle(class_2561 text) {
        return NameShieldFacet.protect(text);
    }

    /**
     * Same pattern as the title, applied to reads of field_2039.
     */
    @ModifyExpressionValue(method = "*(Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V", at = @At(value = "FIELD", opcode = 180, target = "Lnet/minecraft/class_329;field_2039:Lnet/minecraft/class_2561;"))
    private class_2561 kid21$nameProtectSubtitle(class_2561 text) {
        return NameShieldFacet.protect(text);
    }

    /**
     * Same pattern again, applied to reads of field_2018.
     */
    @ModifyExpressionValue(method = "*(Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V", at = @At(value = "FIELD", opcode = 180, target = "Lnet/minecraft/class_329;field_2018:Lnet/minecraft/class_2561;"))
    private class_2561 kid21$nameProtectActionBar(class_2561 text) {
        return NameShieldFacet.protect(text);
    }

    /**
     * The sidebar title comes from class_266.method_1114's return value rather than a field read.
     */
    @ModifyExpressionValue(method = "method_1757(Lnet/minecraft/class_332;Lnet/minecraft/class_266;)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_266;method_1114()Lnet/minecraft/class_2561;"))
    private class_2561 kid21$nameProtectSidebarTitle(class_2561 name) {
        return NameShieldFacet.protect(name);
    }

    /**
     * Ordinal 0 is the first read of comp_2131 in method_1757, which the method name ties to width
     * measurement; both reads must be filtered alike, or the layout would be sized for text other
     * than what is drawn.
     */
    @ModifyExpressionValue(method = "method_1757(Lnet/minecraft/class_332;Lnet/minecraft/class_266;)V", at = @At(value = "FIELD", opcode = 180, target = "Lnet/minecraft/class_329$class_9016;comp_2131:Lnet/minecraft/class_2561;", ordinal = 0))
    private class_2561 kid21$nameProtectSidebarLineWidth(class_2561 name) {
        return NameShieldFacet.protect(name);
    }

    /**
     * Ordinal 1 covers the second read of the same component, which the method name ties to
     * drawing.
     */
    @ModifyExpressionValue(method = "method_1757(Lnet/minecraft/class_332;Lnet/minecraft/class_266;)V", at = @At(value = "FIELD", opcode = 180, target = "Lnet/minecraft/class_329$class_9016;comp_2131:Lnet/minecraft/class_2561;", ordinal = 1))
    private class_2561 kid21$nameProtectSidebarLineDraw(class_2561 name) {
        return NameShieldFacet.protect(name);
    }
}
