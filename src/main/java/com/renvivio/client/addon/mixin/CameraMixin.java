/*
 * Bends the camera update so three features can steer the view. Two expression hooks replace the
 * entity yaw and pitch that the update reads. Freelook wins while it is looking, the emote orbit
 * comes next while a dance is active, and otherwise the vanilla value is kept. A tail hook then
 * overwrites rotation and position whenever a freecam session exists. All three read static state
 * held by FreelookState, EmotePlayer and FreecamModule.
 */
package com.renvivio.client.addon.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import unnamed.EmotePlayer;
import unnamed.FreecamModule;
import unnamed.FreelookState;

/**
 * Where the camera looks from: the freecam session's own position and rotation, the freelook view
 * while its key is held, and the emote orbit while a dance runs. The player's own rotation is not
 * touched.
 */
@Mixin(class_4184.class)
public abstract class CameraMixin {
    /**
     * Sets the camera's rotation; the tail hook uses it to impose freecam's angles.
     */
    @Shadow
    protected abstract void method_19325(float yaw, float pitch);

    /**
     * Moves the camera to the given coordinates.
     */
    @Shadow
    protected abstract void method_19327(double x, double y, double z);

    /**
     * The entity's yaw as update reads it. A third-person camera is then moved back along the
     * replaced rotation, so it orbits the player.
     */
    @ModifyExpressionValue(method = "method_19321", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1297;method_5705(F)F"))
    private float kid21$viewYaw(float yaw) {
        FreelookState freelook = FreelookState.current();
        if (freelook != null && freelook.isLooking()) {
            return freelook.getYaw();
        }
        return EmotePlayer.active() ? EmotePlayer.yaw : yaw;
    }

    /**
     * Same order as the yaw hook, for the pitch read: freelook while looking, then the emote pitch
     * during a dance, else the entity's own value.
     */
    @ModifyExpressionValue(method = "method_19321", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1297;method_5695(F)F"))
    private float kid21$viewPitch(float pitch) {
        FreelookState freelook = FreelookState.current();
        if (freelook != null && freelook.isLooking()) {
            return freelook.getPitch();
        }
        return EmotePlayer.active() ? EmotePlayer.pitch : pitch;
    }

    /** Freecam places the camera last, so it wins over every view above. */
    @Inject(method = "method_19321", at = @At("TAIL"))
    private void kid21$freecamView(CallbackInfo ci, @Local(argsOnly = true) float tickDelta) {
        FreecamModule freecam = FreecamModule.instance;
        // With no session the camera keeps whatever the update and the two hooks above produced.
        if (freecam == null) {
            return;
        }
        method_19325(freecam.getYaw(), freecam.getPitch());
        // Position is interpolated with the frame's tick delta, so freecam moves smoothly between
        // ticks.
        method_19327(freecam.interpolatedX(tickDelta), freecam.interpolatedY(tickDelta), freecam.interpolatedZ(tickDelta));
    }
}
