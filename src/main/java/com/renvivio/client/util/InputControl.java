package com.renvivio.client.util;

import net.minecraft.class_10185;

/**
 * Adjusts a pending {@link class_10185} input. Each adjustment is requested explicitly and
 * consumed by the next call to {@link #shape(class_10185)}.
 */
public final class InputControl {
    private static boolean dropSprint;     // clear the sprint input
    private static boolean releaseForward; // clear the forward input
    private static boolean backward;       // set the backward input

    private InputControl() {
    }

    /** Requests that the next input has sprinting cleared. */
    public static void dropSprint() {
        dropSprint = true;
    }

    /**
     * Requests that the next input has forward released, optionally also pressing backward.
     */
    public static void releaseForward(boolean backward) {
        releaseForward = true;
        // The or means a later call with false never cancels an earlier backward request.
        InputControl.backward |= backward;
    }

    /** Applies any requested adjustment to the input, consuming the requests. */
    public static class_10185 shape(class_10185 v) {
        // With nothing pending, the same input object is returned and not rebuilt.
        if (!(dropSprint || releaseForward || backward)) {
            return v;
        }
        boolean forward = v.comp_3159() && !releaseForward;
        class_10185 out = new class_10185(
                forward,
                v.comp_3160() || backward,
                v.comp_3161(),
                v.comp_3162(),
                v.comp_3163(),
                v.comp_3164(),
                v.comp_3165() && !dropSprint && forward // sprint only survives while forward is held
        );
        // Requests clear only once they have been applied, so each one affects exactly one input.
        dropSprint = false;
        releaseForward = false;
        backward = false;
        return out;
    }
}
