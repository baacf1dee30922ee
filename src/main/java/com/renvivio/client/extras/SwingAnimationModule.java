/*
 * Replaces the first-person held-item swing with one of several styles, and scales the held item.
 * captureSwing and apply share static state. captureSwing stores the swing fraction and sets
 * pending. apply, called afterwards in the same frame, consumes that value once, builds three sine
 * curves from it and rotates or translates the matrix stack according to the selected mode.
 */
package com.renvivio.client.extras;

import com.renvivio.client.module.Category;
import com.renvivio.client.module.setting.ModeSetting;
import com.renvivio.client.module.setting.NumberSetting;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_742;
import net.minecraft.class_746;

import org.joml.Quaternionf;

/**
 * "Swing Animation": re-skins your held-item swing in first person. {@link #captureSwing} takes over
 * the in-progress swing fraction; {@link #apply} applies the chosen style's transform instead.
 *
 * <p>Styles: Smooth, Chop, Spin, Slide, Stab, Swirl, Vanilla, plus an Item-Scale slider.
 */
@SuppressWarnings("unused")
public final class SwingAnimationModule extends com.renvivio.client.module.Module {

    /**
     * Set by the constructor, so the static hooks can read this module's settings.
     */
    static SwingAnimationModule INSTANCE;

    private final ModeSetting mode = add(new ModeSetting("Mode", "Smooth", "Smooth", "Chop", "Spin", "Slide", "Stab", "Swirl", "Vanilla"));
    private final NumberSetting strength = add(new NumberSetting("Strength", 1.0, 0.2, 2.0, 0.1, "x"));
    private final NumberSetting itemScale = add(new NumberSetting("Item Scale", 1.0, 0.5, 1.5, 0.05, "x"));

    /**
     * pendingSwing holds the value captured by captureSwing. pending marks that apply still has to
     * use it.
     */
    private static float pendingSwing;
    private static boolean pending;

    public SwingAnimationModule() {
        super("Swing Animation", "Changes how your held item swings in first person.", Category.MISC);
        INSTANCE = this;
        setEnabledSilently(true);
    }

    private static boolean on() {
        return INSTANCE != null && INSTANCE.isEnabled();
    }

    /** Captures the in-progress swing fraction while a non-empty item is held, then zeroes it so the
     *  default pose stays neutral; {@link #apply} reproduces it with our style on the matrix stack. */
    public static float captureSwing(float swingProgress) {
        // Clearing pending first means an early return below never leaves a stale swing for apply.
        pending = false;
        if (!on() || swingProgress <= 0f || "Vanilla".equals(INSTANCE.mode.get())) return swingProgress;
        class_746 p = class_310.method_1551().field_1724;
        if (p == null) return swingProgress;
        // If no active hand is set, the main-hand slot is checked.
        class_1799 held = p.method_5998(p.field_6266 != null ? p.field_6266 : class_1268.field_5808);
        if (held == null || held.method_7960()) return swingProgress;
        pendingSwing = swingProgress;
        pending = true;
        // Returning zero removes the default swing motion, so only apply's transform moves the
        // item.
        return 0f;
    }

    /** Item scale always; the swing transform when one was captured. */
    public static void apply(class_742 player, class_1268 hand, class_4587 pose) {
        // When disabled, any captured swing is discarded so it cannot leak into a later frame.
        if (!on()) { pending = false; return; }
        float s = INSTANCE.itemScale.getFloat();
        if (s != 1f) pose.method_22905(s, s, s);
        if (!pending) return;
        pending = false;

        // right is true when the main hand is used with the "right" arm, or the off hand with any
        // other arm. side then mirrors the sideways moves for left-side items.
        boolean right = (hand == class_1268.field_5808)
                == "right".equals(player.method_6068().method_15434());
        float side = right ? 1f : -1f;
        float sp = pendingSwing;
        float u = INSTANCE.strength.getFloat();
        // All three curves rise from 0 and return to 0 over the swing. At sp=0.25, f=sin(0.5π)=1,
        // g≈0.707 and h≈0.195, so f peaks early and h late.
        float f = (float) Math.sin(Math.sqrt(sp) * Math.PI);
        float g = (float) Math.sin(sp * Math.PI);
        float h = (float) Math.sin(sp * sp * Math.PI);

        switch (INSTANCE.mode.get()) {
            case "Smooth" -> {
                pose.method_46416(0f, -0.08f * g * u, -0.12f * g * u);
                rot(pose, 'y', side * -18f * g * u);
                rot(pose, 'x', -55f * f * u);
            }
            case "Chop" -> {
                pose.method_46416(0f, 0.06f * f * u, 0f);
                rot(pose, 'x', -85f * f * u);
            }
            case "Spin" -> {
                // Strength is capped at 1 for Spin, so the turn never goes past one full rotation.
                rot(pose, 'y', side * -360f * h * Math.min(u, 1f));
                rot(pose, 'x', -20f * g * u);
            }
            case "Slide" -> {
                pose.method_46416(side * -0.10f * f * u, 0.04f * g * u, -0.10f * f * u);
                rot(pose, 'y', side * -40f * g * u);
                rot(pose, 'z', side * 30f * f * u);
                rot(pose, 'x', -30f * f * u);
            }
            case "Stab" -> {
                pose.method_46416(0f, 0.05f * g * u, -0.45f * f * u);
                rot(pose, 'x', -10f * g * u);
            }
            case "Swirl" -> {
                rot(pose, 'z', side * -80f * f * u);
                rot(pose, 'x', -25f * g * u);
            }
            // Vanilla never reaches here with pending set, because captureSwing returns early for
            // it.
            default -> { }
        }
    }

    /**
     * Turns degrees into a quaternion about the chosen axis. Any character other than 'x' or 'y'
     * rotates about Z.
     */
    private static void rot(class_4587 pose, char axis, float degrees) {
        float r = (float) Math.toRadians(degrees);
        Quaternionf q = new Quaternionf();
        if (axis == 'x') q.rotationX(r); else if (axis == 'y') q.rotationY(r); else q.rotationZ(r);
        pose.method_22907(q);
    }
}
