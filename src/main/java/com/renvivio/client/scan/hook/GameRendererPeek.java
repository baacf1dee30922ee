package com.renvivio.client.scan.hook;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4184;
import net.minecraft.class_757;
import net.minecraft.class_758;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Reaches into the game renderer for its FOV calculation, its fog renderer, and its decision whether to draw the
 * vanilla block outline.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public interface GameRendererPeek {
    /** The full FOV computation, modifiers included. */
    @Invoker("method_3196")
    float kid21$getFov(class_4184 camera, float partialTicks, boolean useFovSetting);

    /** The fog renderer. */
    @Accessor("field_60793")
    class_758 kid21$getFogRenderer();

    /** Whether the vanilla block outline would be drawn this frame. */
    @Invoker("method_3202")
    boolean kid21$shouldRenderBlockOutline();
}
