/*
 * Holds the one global emote state: which dance plays, when it started, how fast, and a copy that
 * fades out after it stops. On the first dance, start saves the camera perspective and look angles
 * and then switches perspective. stop restores the saved perspective and begins a 0.3 s fade from
 * whatever weight the dance had reached. Render code reads getDisplayedEmote, getAnimationTime and
 * getFadeWeight, and mouse input feeds rotateCamera to turn the free yaw and pitch.
 */
package unnamed;

import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_5498;
import net.minecraft.class_746;

public final class EmotePlayer {
    /**
     * Both the blend-in after start and the fade-out after stop take this long.
     */
    private static final float FADE_SECONDS = 0.3F;

    private static Emote currentEmote;
    /**
     * The dance fading out after stop; it is cleared once its weight reaches zero or a new dance
     * starts.
     */
    private static Emote fadingEmote;
    private static long startNanos;
    private static long fadeStartNanos;
    /**
     * Weight at the moment of stopping, so a dance stopped part-way through its blend-in does not
     * jump to full before fading.
     */
    private static float fadeStartWeight;
    private static float emoteSpeed = 1.0F;
    /**
     * Perspective to restore on stop; it is set only when starting from no dance, so switching
     * dances keeps the first saved value.
     */
    private static class_5498 savedPerspective;

    /**
     * Camera angles used while dancing, kept apart from the player's own and changed by
     * rotateCamera.
     */
    public static float yaw;
    public static float pitch;

    public static boolean active() {
        return currentEmote != null;
    }

    public static Emote getCurrentEmote() {
        return currentEmote;
    }

    public static Emote getDisplayedEmote() {
        if (currentEmote != null) return currentEmote;
        // getFadeWeight may clear fadingEmote as a side effect of this call.
        return fadingEmote != null && getFadeWeight() > 0.0F ? fadingEmote : null;
    }

    public static float getAnimationTime() {
        // Scaled by speed: at speed 2.0, three real seconds give an animation time of 6.0.
        return (System.nanoTime() - startNanos) / 1_000_000_000.0F * emoteSpeed;
    }

    public static float getFadeWeight() {
        if (currentEmote != null) {
            // Blend-in: 0.15 s after start t is 0.5 and smoothstep gives 0.5; from 0.3 s on it
            // stays at 1.
            return smoothstep((System.nanoTime() - startNanos) / 1_000_000_000.0F / FADE_SECONDS);
        }
        if (fadingEmote == null) return 0.0F;
        // Fade-out: with fadeStartWeight 1 and 0.15 s elapsed the weight is 1 × (1 − 0.5) = 0.5;
        // at 0.3 s it reaches 0 and the fading dance is dropped.
        float weight = fadeStartWeight * (1.0F - smoothstep((System.nanoTime() - fadeStartNanos) / 1_000_000_000.0F / FADE_SECONDS));
        if (weight <= 0.0F) fadingEmote = null;
        return Math.max(0.0F, weight);
    }

    public static void start(Emote emote, float speed, boolean frontView) {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        if (player == null) return;

        // Only the first dance captures camera state; starting another while one plays keeps the
        // original perspective and angles.
        if (currentEmote == null) {
            savedPerspective = client.field_1690.method_31044();
            // Front view turns the camera 180° from the player's facing and sets pitch to 15.
            yaw = player.method_36454() + (frontView ? 180.0F : 0.0F);
            pitch = frontView ? 15.0F : player.method_36455();
        }

        client.field_1690.method_31043(class_5498.field_26665);

        currentEmote = emote;
        fadingEmote = null;
        emoteSpeed = speed;
        // Resetting the clock also restarts the blend-in, and clearing fadingEmote above drops any
        // fade still running.
        startNanos = System.nanoTime();
    }

    public static void stop() {
        if (currentEmote == null) return;

        // Read before currentEmote is cleared, while getFadeWeight still returns the blend-in
        // weight.
        fadeStartWeight = getFadeWeight();
        fadingEmote = currentEmote;
        fadeStartNanos = System.nanoTime();
        currentEmote = null;

        class_310 client = class_310.method_1551();
        if (savedPerspective != null) client.field_1690.method_31043(savedPerspective);
        // Cleared so that a later start saves a fresh perspective.
        savedPerspective = null;
    }

    public static void rotateCamera(double deltaX, double deltaY) {
        // Each unit of mouse delta turns the camera by 0.15; yaw is never wrapped, while pitch is
        // clamped to ±90.
        yaw += (float) (deltaX * 0.15);
        pitch = class_3532.method_15363(pitch + (float) (deltaY * 0.15), -90.0F, 90.0F);
    }

    /**
     * Cubic ease 3c² − 2c³ on t clamped to 0..1: 0 gives 0, 0.5 gives 0.5 and 1 gives 1, with a
     * flat slope at both ends.
     */
    private static float smoothstep(float t) {
        float c = class_3532.method_15363(t, 0.0F, 1.0F);
        return c * c * (3.0F - 2.0F * c);
    }
}
