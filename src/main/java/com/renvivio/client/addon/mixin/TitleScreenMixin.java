package com.renvivio.client.addon.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_8020;
import net.minecraft.class_8519;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import unnamed.LoadingScreenModule;
import unnamed.LoadingScreenRenderer;

/** Custom title screen — removes the Realms button and, while the loading screen module is active, replaces the
 *  panorama background with its scene and hides the logo and splash text. */
@Mixin(value = class_442.class, priority = 1500)
public abstract class TitleScreenMixin extends class_437 {
    /**
     * Needed only to extend class_437. A mixin's constructor is never run.
     */
    protected TitleScreenMixin(class_2561 title) { super(title); }

    /** Remove the Realms button, found by its "menu.online" translation key, and widen the button beside it on the
     *  same row so it takes over the freed space. */
    @Inject(method = "method_25394", at = @At("HEAD"))
    private void kid21$noRealms(class_332 ctx, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // This runs at HEAD of every render. Once Realms is removed, the lookup finds nothing and
        // returns at the null check, so the widening happens only once.
        class_339 realms = null;
        for (class_364 e : this.method_25396()) {
            // Matched by translation key rather than shown text, so it works in any language. Only
            // the first match is taken.
            if (e instanceof class_339 b
                    && b.method_25369().method_10851() instanceof class_2588 t
                    && t.method_11022().equals("menu.online")) { realms = b; break; }
        }
        if (realms == null) return;
        // The widget on the same row, to the right of Realms.
        class_339 right = null;
        // Same y and a larger x. The first such widget in list order is taken, not necessarily the
        // nearest.
        for (class_364 e : this.method_25396()) {
            if (e instanceof class_339 b && b != realms
                    && b.method_46427() == realms.method_46427() && b.method_46426() > realms.method_46426()) { right = b; break; }
        }
        // Example: Realms at x 100, neighbour at x 204 with width 98. The right edge is 302, and
        // the neighbour moves to x 100 with width 202.
        if (right != null) {
            int rightEdge = right.method_46426() + right.method_25368();   // keep its right edge fixed...
            right.method_46421(realms.method_46426());                     // ...move its left edge to where Realms started
            right.method_25358(rightEdge - realms.method_46426());          // ...and widen it back out to that right edge
        }
        // Removed even when there is no neighbour, leaving its slot empty.
        this.method_37066(realms);
    }

    /** While the loading screen module is active, its scene is drawn in place of the panorama background. */
    @WrapOperation(method = "method_25394", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_442;method_57728(Lnet/minecraft/class_332;F)V"))
    private void kid21$scene(class_442 screen, class_332 ctx, float delta, Operation<Void> original) {
        // Checked every frame, so toggling the module switches the background at once.
        if (!LoadingScreenModule.isActive()) {
            original.call(screen, ctx, delta);
            return;
        }
        // The scene fills the size ctx reports, with accent and ember settings read fresh each
        // frame.
        LoadingScreenRenderer.drawBackdrop(ctx, ctx.method_51421(), ctx.method_51443(), LoadingScreenModule.accent(), LoadingScreenModule.embersEnabled());
    }

    /** The vanilla logo is only drawn while the loading screen module is inactive. */
    @WrapOperation(method = "method_25394", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_8020;method_48209(Lnet/minecraft/class_332;IF)V"))
    private void kid21$noLogo(class_8020 logo, class_332 ctx, int width, float alpha, Operation<Void> original) {
        if (!LoadingScreenModule.isActive()) original.call(logo, ctx, width, alpha);
    }

    /** The splash text, hidden the same way as the logo. */
    @WrapOperation(method = "method_25394", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_8519;method_51453(Lnet/minecraft/class_332;ILnet/minecraft/class_327;F)V"))
    private void kid21$noSplash(class_8519 splash, class_332 ctx, int windowWidth, class_327 textRenderer, float alpha, Operation<Void> original) {
        if (!LoadingScreenModule.isActive()) original.call(splash, ctx, windowWidth, textRenderer, alpha);
    }
}
