package com.renvivio.client.scan.support;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.systems.RenderSystem;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_10366;
import net.minecraft.class_11286;
import net.minecraft.class_12075;
import net.minecraft.class_12160;
import net.minecraft.class_12180;
import net.minecraft.class_12185;
import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.joml.Quaternionf;

/**
 * Overlay rendering while an Iris shader pack is active.
 *
 * <p>When a shader pack is in use, overlay geometry is captured into a {@link class_12185}
 * collector via {@link #capture} instead of being drawn inline, and later replayed by
 * {@link #render}. Without a shader pack, {@link #capture} returns {@code null} and nothing
 * is collected.
 */
@Environment(EnvType.CLIENT)
public final class ShaderLayer {

    /** {@code IrisApi.getInstance().isShaderPackInUse()}, resolved by reflection. */
    private static final MethodHandle SHADER_PACK_IN_USE = irisProbe();

    /** The recorded tasks of the frame in progress. */
    private static final class_12185 COLLECTOR = new class_12185();

    private static class_11286 projectionBuffer;

    private ShaderLayer() {
    }

    /**
     * Resolves the in-use accessor when Iris is loaded, or null.
     *
     * <p>The API class is loaded by name so that Iris is not a hard dependency; any failure
     * while resolving it yields null.
     */
    private static MethodHandle irisProbe() {
        if (!FabricLoader.getInstance().isModLoaded("iris")) return null;
        try {
            Class<?> api = Class.forName("net.irisshaders.iris.api.v0.IrisApi");

            Object instance = api.getMethod("getInstance").invoke(null);
            return MethodHandles.publicLookup()
                    .findVirtual(api, "isShaderPackInUse", MethodType.methodType(boolean.class))
                    .bindTo(instance);
        } catch (RuntimeException
                | LinkageError
                | ReflectiveOperationException ignored) {
            return null;
        }
    }

    /** Whether an Iris shader pack is currently active. */
    public static boolean shaderPackInUse() {
        if (SHADER_PACK_IN_USE == null) return false;
        try {
            return (boolean) SHADER_PACK_IN_USE.invokeExact();
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Returns a handle that records into the collector, or {@code null} when no shader
     * pack is in use and geometry should be drawn inline.
     */
    public static class_12180.class_12181 capture() {
        if (!shaderPackInUse()) return null;

        // Discard tasks left over from a frame that was never rendered.
        if (pending()) COLLECTOR.method_75558();
        return class_12180.method_75554(COLLECTOR);
    }

    /** Whether recorded tasks are waiting to be drawn. */
    public static boolean pending() {
        return !COLLECTOR.method_75560().isEmpty();
    }

    /**
     * Replays the recorded tasks. A no-op when nothing was recorded.
     *
     * <p>Tasks are split into two groups. The first draws against the current depth with
     * {@code shaderFog}; the second draws after the depth texture is cleared, with
     * {@code overlayFog}. The camera state is rebuilt from {@code camera}, and the
     * model-view stack and projection matrix are set for the replay and restored afterwards.
     */
    public static void render(class_4184 camera, Matrix4f modelView, Matrix4f projection,
                              GpuBufferSlice shaderFog, GpuBufferSlice overlayFog) {
        if (!pending()) return;

        class_12160 halos = new class_12160();
        class_12160 map = new class_12160();
        long now = class_156.method_658();
        for (class_12185.class_12186 task : (List<class_12185.class_12186>) (List) COLLECTOR.method_75558()) {
            task.method_75563().method_75531(task.method_75562() ? halos : map, task.method_75857(now));
        }
        if (!map.method_76659() || !halos.method_76659()) {
            class_12075 frameState = new class_12075();
            frameState.field_63079 = camera.method_19332();
            frameState.field_63078 = camera.method_71156();
            frameState.field_63077 = camera.method_19328();
            frameState.field_63081 = new Quaternionf(camera.method_23767());

            class_310 mc = class_310.method_1551();

            if (projectionBuffer == null) projectionBuffer = new class_11286("kid21 overlay");

            class_4597.class_4598 buffers = mc.method_22940().method_23000();
            class_4587 poseStack = new class_4587();
            Matrix4fStack modelViewStack = RenderSystem.getModelViewStack();

            // Save the current fog and projection so they can be restored after the replay.
            GpuBufferSlice savedFog = RenderSystem.getShaderFog();
            RenderSystem.backupProjectionMatrix();
            RenderSystem.setProjectionMatrix(projectionBuffer.method_71123(projection), class_10366.field_54953);
            modelViewStack.pushMatrix();
            modelViewStack.mul(modelView);
            try {
                // First group: drawn against the existing depth.
                if (!map.method_76659()) {
                    RenderSystem.setShaderFog(shaderFog);
                    map.method_75477(poseStack, buffers, frameState, modelView);
                    buffers.method_22993();
                }

                // Second group: drawn after clearing the main target's depth.
                if (!halos.method_76659()) {
                    RenderSystem.getDevice().createCommandEncoder().clearDepthTexture(
                            mc.method_1522().method_30278(), 1.0);
                    RenderSystem.setShaderFog(overlayFog);
                    halos.method_75477(poseStack, buffers, frameState, modelView);
                    buffers.method_22993();
                }
            } finally {
                modelViewStack.popMatrix();
                RenderSystem.restoreProjectionMatrix();
                RenderSystem.setShaderFog(savedFog);
            }
        }
    }
}
