/*
 * Hooks the world render method of class_761 in two places and keeps no state of its own between
 * them. The first hook wraps a call inside that method. The wrapped call runs unchanged, and then
 * LineTracer gets this frame's view and projection matrices. After that, inside a ShaderLayer
 * capture scope, Draw3D listeners run and WorldPlates emits the quads they queued. The second hook
 * runs at the method's tail and passes the camera, matrices and fog slice to ShaderLayer.render to
 * replay the capture. The order matters: the tracer frame must begin before listeners draw, and
 * the plates must flush before the scope closes.
 */
package com.renvivio.client.scan.hook;

import com.renvivio.client.scan.signal.kind.Draw3D;
import com.renvivio.client.scan.support.LineTracer;
import com.renvivio.client.scan.support.ShaderLayer;
import com.renvivio.client.scan.support.WorldPlates;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.mojang.blaze3d.buffers.GpuBufferSlice;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_12180;
import net.minecraft.class_4184;
import net.minecraft.class_4604;
import net.minecraft.class_761;
import net.minecraft.class_9779;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The 3D world pass: fires {@link Draw3D} once per frame inside the world render, where the frame's gizmos are
 * collected, and replays what a shader pack made us capture once the world is drawn.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_761.class)
public abstract class WorldRenderHook {
    /**
     * Right after the terrain is culled, so the frame's frustum is known. Tracers need this frame's matrices before any
     * listener draws; the quads queued during the dispatch are emitted before the capture closes.
     */
    @WrapOperation(method = "method_22710", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_761;method_74752(Lnet/minecraft/class_4184;Lnet/minecraft/class_4604;Z)V"))
    private void kid21$onRender3D(class_761 renderer, class_4184 camera, class_4604 frustum, boolean debugCulling, Operation<Void> operation,
                                  @Local(argsOnly = true) class_9779 deltaTracker,
                                  @Local(argsOnly = true, ordinal = 0) Matrix4f view,
                                  @Local(argsOnly = true, ordinal = 1) Matrix4f projection) {
        // The wrapped call runs unchanged and first, and everything this hook adds happens after
        // it returns.
        operation.call(renderer, camera, frustum, debugCulling);
        LineTracer.beginFrame(view, projection);
        // Null without a shader pack: the gizmos then go straight into the frame's collection.
        try (class_12180.class_12181 scope = ShaderLayer.capture()) {
            // Listeners only queue quads into WorldPlates during this dispatch, and those quads
            // become gizmos only at the flush below.
            Draw3D.dispatch(deltaTracker.method_60637(false), frustum);
            // Flushing inside the scope sends the quads into the capture when one is open; once
            // the scope has closed they would no longer be recorded by it.
            WorldPlates.flush();
        }
    }

    /** After the world pass: draws what the capture above recorded (a no-op when nothing was). */
    @Inject(method = "method_22710", at = @At("TAIL"))
    private void kid21$afterWorld(CallbackInfo ci,
                                  @Local(argsOnly = true) class_4184 camera,
                                  @Local(argsOnly = true, ordinal = 0) Matrix4f view,
                                  @Local(argsOnly = true, ordinal = 1) Matrix4f projection,
                                  @Local(argsOnly = true) GpuBufferSlice fog) {
        // The same fog slice is passed for both of the last two parameters.
        ShaderLayer.render(camera, view, projection, fog, fog);
    }
}
