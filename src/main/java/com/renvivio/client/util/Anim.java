package com.renvivio.client.util;

/**
 * Easing and clamping helpers for animations.
 */
public final class Anim {
    private Anim() {
    }

    /**
     * Frame-rate-independent exponential approach: moves {@code current} toward {@code target} at a
     * rate controlled by {@code speed} and the frame time {@code dt}, snapping to the target once
     * the remainder is negligible.
     */
    public static float approach(float current, float target, float speed, float dt) {
        // 1 - e^(-speed*dt) is the share of the remaining gap closed this frame, so two frames of
        // dt land where one frame of 2*dt would. With speed 10 and dt 0.016, about 15% of the gap
        // closes.
        float next = current + (target - current) * (1.0F - (float) Math.exp(-speed * dt));
        // Without the snap the value only approaches the target and never equals it.
        return Math.abs(target - next) < 0.001F ? target : next;
    }

    /** Cubic ease-out: fast start, gentle landing. */
    public static float outCubic(float t) {
        t = clamp01(t);
        float inv = 1.0F - t;
        return 1.0F - inv * inv * inv;
    }

    /** Cubic ease-in-out. */
    public static float inOutCubic(float t) {
        t = clamp01(t);
        return t < 0.5F ? 4.0F * t * t * t : 1.0F - (float) Math.pow(-2.0F * t + 2.0F, 3.0) / 2.0F;
    }

    /** Ease-out-back: overshoots slightly past 1 before settling. */
    public static float outBack(float t) {
        t = clamp01(t);
        float c1 = 1.70158F;
        // c1 sets how deep the overshoot goes; at t = 1 both power terms are zero, so the result
        // ends exactly on 1.
        return 1.0F + (c1 + 1.0F) * (float) Math.pow(t - 1.0F, 3.0) + c1 * (float) Math.pow(t - 1.0F, 2.0);
    }

    /** Clamps a float to {@code [0, 1]}. */
    public static float clamp01(float value) {
        return value < 0.0F ? 0.0F : Math.min(1.0F, value);
    }

    /** Clamps a float to {@code [min, max]}. */
    public static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(max, value);
    }
}
