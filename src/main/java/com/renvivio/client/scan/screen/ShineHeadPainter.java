/*
 * Builds head item stacks tagged with ID and paints them: method_65699 always draws the shared
 * model through class_836.method_72958 and, when glint is true, submits it again through a
 * translated and mirrored pose. method_72175 applies that same translate-and-mirror to a fresh
 * pose stack to collect the model's vertices. The Unbaked record is the serializable form; baking
 * looks up the model once and the resulting painter keeps it for both paths.
 */
package com.renvivio.client.scan.screen;

import com.mojang.serialization.MapCodec;

import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10508;
import net.minecraft.class_10515;
import net.minecraft.class_11659;
import net.minecraft.class_11786;
import net.minecraft.class_12249;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2484;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_5598;
import net.minecraft.class_811;
import net.minecraft.class_836;
import net.minecraft.class_9334;

import org.joml.Vector3fc;

/**
 * Head-item painter that draws the skull model and, when the glint is requested, submits the
 * same model a second time with an enchantment-glint render type on top of the base layer.
 * Baking yields no painter when the skull model is absent.
 */
@Environment(EnvType.CLIENT)
public final class ShineHeadPainter implements class_10508 {
    /**
     * Namespaced id "kid21client:glint_head"; stack() writes it onto each stack it builds.
     */
    public static final class_2960 ID = class_2960.method_60655("kid21client", "glint_head");

    /**
     * The only state, fixed at bake time and read by both the drawing and the vertex path.
     */
    private final class_5598 model;

    /**
     * Package-private; Unbaked only calls it with a non-null model, so no null check is made here.
     */
    ShineHeadPainter(class_5598 model) {
        this.model = model;
    }

    /**
     * Each call returns a new class_1802.field_8575 stack with two components set: ID under
     * field_54199 and true under field_49641.
     */
    public static class_1799 stack() {
        class_1799 stack = new class_1799(class_1802.field_8575);
        stack.method_57379(class_9334.field_54199, ID);
        stack.method_57379(class_9334.field_49641, true);
        return stack;
    }

    @Override
    public void method_65699(class_811 displayContext, class_4587 poses, class_11659 commands, int light,
            int overlay, boolean glint, int tint) {
        // Base layer, drawn first and with no pose changes of its own, using the caller's light,
        // tint and the 180.0F second argument.
        class_836.method_72958(null, 180.0F, 0.0F, poses, commands, light, model,
                class_11786.field_62215, tint, null);
        if (glint) {
            // The push/pop pair confines the translate and mirror to the glint pass, so the
            // caller's pose stack is unchanged afterwards.
            poses.method_22903();
            // Same translate by (0.5, 0, 0.5) followed by negating x and y as method_72175 uses.
            poses.method_46416(0.5F, 0.0F, 0.5F);
            poses.method_22905(-1.0F, -1.0F, 1.0F);
            class_5598.class_11652 renderState = new class_5598.class_11652();
            // Set to the same 180.0F passed as the base draw's second argument.
            renderState.field_61682 = 180.0F;
            // Ignores the overlay and tint parameters: it passes class_4608.field_21444, 0 and the
            // class_12249.method_75997 render type, with light passed through.
            commands.method_73529(1).method_73489(model, renderState, poses,
                    class_12249.method_75997(), light, class_4608.field_21444, 0, null);
            poses.method_22909();
        }
    }

    /**
     * Starts from a new pose stack, so the collected vertices never depend on any caller's
     * transform.
     */
    @Override
    public void method_72175(Consumer<Vector3fc> vertexCollector) {
        class_4587 poses = new class_4587();
        poses.method_46416(0.5F, 0.0F, 0.5F);
        poses.method_22905(-1.0F, -1.0F, 1.0F);
        model.method_63512().method_72152(poses, vertexCollector);
    }

    @Environment(EnvType.CLIENT)
    public record Unbaked() implements class_10515.class_10516 {
        /**
         * Unbaked has no components, so a unit codec with one shared instance encodes and decodes
         * it.
         */
        public static final MapCodec<Unbaked> MAP_CODEC = MapCodec.unit(new Unbaked());

        @Override
        public MapCodec<Unbaked> method_65696() {
            return MAP_CODEC;
        }

        @Override
        public class_10515<?> method_65698(class_10515.class_11695 bakingContext) {
            // Looks up the model for class_2484.class_2486.field_11510 in the baking context's
            // comp_3391.
            class_5598 model = class_836.method_32160(bakingContext.comp_3391(),
                    class_2484.class_2486.field_11510);
            return model == null ? null : new ShineHeadPainter(model);
        }
    }
}
