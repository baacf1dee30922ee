package com.renvivio.client.addon.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Custom title screen — strips the version line and the Mojang copyright button.
 */
@Mixin(value = class_442.class, priority = 1500)
public abstract class TitleVersionMixin extends class_437 {

    /**
     * Needed only to extend class_437. A mixin's constructor is never run.
     */
    protected TitleVersionMixin(class_2561 title) {
        super(title);
    }

    /** Skips the title screen's plain string text draws without calling the original, leaving the version line blank. */
    @WrapOperation(
            method = "method_25394",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_332;method_25303(Lnet/minecraft/class_327;Ljava/lang/String;III)V"))
    private void kid21$noVersionLine(class_332 ctx, class_327 textRenderer, String line, int x, int y, int color, Operation<Void> original) {
    }

    /** Removes the widget whose text mentions Mojang, so it neither renders nor takes clicks. */
    @Inject(method = "method_25394", at = @At("HEAD"))
    private void kid21$noCopyright(class_332 ctx, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Matched on the displayed text, so it depends on that text containing "Mojang". Only the
        // first match is removed. After that, later renders find nothing.
        class_339 btn = null;
        for (class_364 e : this.method_25396()) {
            if (e instanceof class_339 b && b.method_25369().getString().contains("Mojang")) { btn = b; break; }
        }
        if (btn != null) this.method_37066(btn);
    }
}
