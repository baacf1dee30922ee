/*
 * Each tick while a world is loaded, makes the renderer's post effect match the id built from the
 * Strength mode, switching only when they differ. A RuntimeException from the switch sets failed,
 * which stops retries until the module is enabled again. Disabling clears the effect only when its
 * namespace is this mod's.
 */
package com.renvivio.client.module.modules;

import com.renvivio.client.Kid21Client;
import com.renvivio.client.mixin.GameRendererAccessor;
import com.renvivio.client.module.Category;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.setting.ModeSetting;

import java.util.Locale;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_757;

/** Applies a motion blur post-processing effect chosen by the strength setting. */
public class MotionBlurModule extends Module {

    /**
     * Each mode, lowercased, becomes the effect id suffix; for example, Strong gives
     * motion_blur_strong.
     */
    private final ModeSetting strength = add(new ModeSetting("Strength", "Medium", "Light", "Medium", "Strong", "Heavy", "Extreme"));

    private boolean failed;

    public MotionBlurModule() {
        super("Motion Blur", "Smears frames together for a motion blur look", Category.RENDER);
    }

    private class_2960 effectId() {
        return class_2960.method_60655("kid21client", "motion_blur_" + strength.get().toLowerCase(Locale.ROOT));
    }

    @Override
    public void onEnable() {
        failed = false;
    }

    @Override
    public void onTick(class_310 mc) {
        if (failed || mc.field_1687 == null) {
            return;
        }
        class_757 renderer = mc.field_1773;
        class_2960 id = effectId();
        // Comparing first avoids reloading the same effect every tick, while a new Strength yields
        // a different id and triggers a switch.
        if (id.equals(renderer.method_62906())) {
            return;
        }
        try {
            ((GameRendererAccessor) renderer).kid21$setPostProcessor(id);
        } catch (RuntimeException e) {
            failed = true;
            Kid21Client.LOGGER.error("Motion Blur failed to start", e);
        }
    }

    @Override
    public void onDisable() {
        class_757 renderer = mc().field_1773;
        class_2960 current = renderer.method_62906();
        // Only clear a post effect from this mod's namespace.
        if (current != null && "kid21client".equals(current.method_12836())) {
            renderer.method_62905();
        }
    }
}
