package unnamed;

import com.renvivio.client.addon.mixin.InputAccessor;
import com.renvivio.client.module.Category;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.setting.BooleanSetting;
import com.renvivio.client.module.setting.NumberSetting;

import net.minecraft.class_10185;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1923;
import net.minecraft.class_241;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_3532;
import net.minecraft.class_4050;
import net.minecraft.class_5498;
import net.minecraft.class_631;
import net.minecraft.class_746;

/**
 * Static hooks reach the session through instance, which is set only once activation has actually
 * run and is cleared at the start of onDisable.
 */
public final class FreecamModule extends Module {
    // Active session, read by the static hooks below.
    public static volatile FreecamModule instance;

    private final NumberSetting speed = add(new NumberSetting("Speed", 1.0, 0.1, 50.0, 0.1));
    private final NumberSetting vertical = add(new NumberSetting("Vertical", 1.0, 0.2, 5.0, 0.05));
    private final BooleanSetting smooth = add(new BooleanSetting("Smooth", true));
    private final BooleanSetting body = add(new BooleanSetting("Body", true));
    private final BooleanSetting hands = add(new BooleanSetting("Hands", true));
    // Lets the real movement keys also steer the body while detached.
    private final BooleanSetting keysMoveBody = add(new BooleanSetting("Keys Move Body", false));
    // Keeps the body moving in the direction it was going when freecam started.
    private final BooleanSetting keepWalking = add(new BooleanSetting("Keep Walking", true));
    // Mouse wheel scales the fly speed.
    private final BooleanSetting scrollSpeed = add(new BooleanSetting("Scroll Speed", true));
    // Scrolling only scales the speed for this session instead of changing the Speed setting.
    private final BooleanSetting resetScrollSpeed = add(new BooleanSetting("Reset Scroll Speed", true))
            .visibleWhen(scrollSpeed::isOn);
    // Client view distance (in chunks) around the camera while detached.
    private final NumberSetting chunks = add(new NumberSetting("Chunks", 12.0, 2.0, 32.0, 1.0));

    private class_243 pos = class_243.field_1353;
    private class_243 prevPos = class_243.field_1353;
    private float yaw, pitch;

    private boolean wasFlying;
    private boolean savedChunkCulling;   // client flag saved on activation, restored on disable
    private class_5498 savedPerspective; // option value saved before Body changes it
    private boolean perspectiveSwapped;

    // Last chunk center applied to the client chunk manager; null forces an update.
    private class_1923 chunkPos;

    // Last view distance applied to the client chunk manager, -1 = none yet.
    private int lastRenderDistance = -1;

    // onEnable only marks a pending activation; the real one runs in the next client tick.
    private boolean pendingEnable;
    private boolean active;

    // Movement keys held by the body while detached, as bit flags.
    private int inputBits;
    private static final int FWD = 1, BACK = 2, LEFT = 4, RIGHT = 8, UP = 16, DOWN = 32, SPRINT = 64;
    private int rampTicks; // ticks after activation during which the body's input is still sampled
    // Scroll-wheel multiplier on the Speed setting.
    private float speedScale = 1.0f;

    public FreecamModule() {
        super("Freecam", "Detached camera.", Category.MISC);
        speed.onChange(v -> speedScale = 1.0f);
    }

    /**
     * Does nothing, so silent toggles never change this module's state.
     */
    @Override public void setEnabledSilently(boolean on) { }

    @Override
    public void onEnable() { pendingEnable = true; active = false; }

    @Override
    public void onDisable() {
        class_310 mc = class_310.method_1551();
        // Captured before clearing, because the restore below must run only if activate saved
        // state first.
        boolean wasActive = active;
        pendingEnable = false;
        active = false;
        // Cleared first so that tickInput and adjustScrollSpeed stop acting on this session.
        if (instance == this) instance = null;
        inputBits = 0;
        rampTicks = 0;
        speedScale = 1.0f;
        // perspectiveSwapped is true only when activate replaced the option, so this restores it at
        // most once.
        if (perspectiveSwapped) {
            mc.field_1690.method_31043(savedPerspective);
            perspectiveSwapped = false;
        }
        if (wasActive) {
            // Restore the state changed while detached.
            mc.field_1730 = savedChunkCulling;
            if (mc.field_1761 != null) {
                mc.field_1761.method_2925();
            }
            restoreChunkLoading(mc);
            if (mc.field_1724 != null) mc.field_1724.method_31549().field_7479 = wasFlying;
        }
    }

    @Override
    public void onTick(class_310 mc) {
        // Runs before the active block, so the tick that activates also moves the camera and
        // updates chunk loading.
        activate(mc);
        class_746 local = mc.field_1724;
        if (active && local != null) {
            // For 40 ticks after activation the body's input is sampled again. updateInputs only
            // adds bits, so resampling can add directions but never drop them.
            if (rampTicks > 0) {
                rampTicks--;
                // re-sample the body's input
                updateInputs(local, false);
            }
            // prevPos and the moved pos span this tick's interpolation range.
            prevPos = pos;
            // Keep the body from flying in creative while detached.
            if (local.method_31549().field_7477) {
                local.method_31549().field_7479 = false;
            }
            updateMoveVector(mc.field_1690);
            updateChunkLoading(mc);
        }
    }

    /** First client tick of a freecam session, on the client thread. */
    private void activate(class_310 mc) {
        class_746 p = mc.field_1724;
        if (!pendingEnable || p == null || mc.field_1687 == null) return;
        wasFlying = p.method_31549().field_7479;
        // Start at the body's standing eye position.
        pos = prevPos = new class_243(p.method_23317(), p.method_23318() + p.method_18381(class_4050.field_18076),
            p.method_23321());
        yaw = p.method_36454();
        pitch = p.method_36455();
        perspectiveSwapped = false;
        if (body.isOn()) {
            savedPerspective = mc.field_1690.method_31044();
            if (savedPerspective.method_31034()) {
                mc.field_1690.method_31043(class_5498.field_26665);
                perspectiveSwapped = true;
            }
        }
        // instance must be set before tickInput below, because tickInput returns early while
        // instance is null.
        pendingEnable = false;
        active = true;
        instance = this;
        inputBits = 0;
        // Bits are cleared first, because updateInputs only ORs bits in.
        updateInputs(p, true); // snapshot the body's current input
        rampTicks = 40;
        // These sentinels make updateChunkLoading apply both the center and the view distance on
        // its first call.
        chunkPos = null;       // force the first chunk center update
        lastRenderDistance = -1;
        // Saved before being cleared; onDisable writes it back only if this activation ran.
        savedChunkCulling = mc.field_1730;
        mc.field_1730 = false;
        updateChunkLoading(mc);
        tickInput(mc); // apply the held-key state this tick
    }

    /**
     * Moves the camera from the WASD, jump and sneak keys, relative to the
     * camera yaw.
     */
    private void updateMoveVector(class_315 opt) {
        double fwd = (opt.field_1894.method_1434() ? 1 : 0) - (opt.field_1881.method_1434() ? 1 : 0);
        double str = (opt.field_1913.method_1434() ? 1 : 0) - (opt.field_1849.method_1434() ? 1 : 0);
        double ver = (opt.field_1903.method_1434() ? 1 : 0) - (opt.field_1832.method_1434() ? 1 : 0);
        // Smooth halves the fly speed.
        double spd = currentSpeed() * (smooth.isOn() ? 0.5 : 1.0);
        // r is f turned a quarter turn in the horizontal plane, so ver stays the only vertical
        // component.
        class_243 f = class_243.method_1030(0.0F, yaw);
        class_243 r = new class_243(f.field_1350, 0.0, -f.field_1352);
        pos = pos.method_1031(
            (f.field_1352 * fwd + r.field_1352 * str) * spd,
            ver * spd * vertical.get().doubleValue(),
            (f.field_1350 * fwd + r.field_1350 * str) * spd);
    }

    /**
     * The result stays inside the Speed setting's range. With Reset Scroll Speed off, scrolling
     * writes the setting directly, so speedScale is not used.
     */
    private float currentSpeed() {
        if (!resetScrollSpeed.isOn()) return speed.getFloat();
        return (float) class_3532.method_15350(speed.get().doubleValue() * speedScale, speed.getMin(), speed.getMax());
    }

    /**
     * Returns true when the scroll was used for speed, and false when freecam is inactive, Scroll
     * Speed is off or the delta is 0.
     */
    public static boolean adjustScrollSpeed(double vertical) {
        FreecamModule module = instance;
        if (module == null || !module.scrollSpeed.isOn() || vertical == 0.0D) return false;

        // The two factors are reciprocals, so one notch up followed by one notch down restores the
        // scale.
        float multiplier = vertical > 0.0D ? 1.2f : 0.8333333f;
        NumberSetting setting = module.speed;
        if (module.resetScrollSpeed.isOn()) {
            // The bounds keep speed times scale inside the setting's range. With Speed 10 in
            // 0.1..50, the scale stays in 0.01..5.
            module.speedScale = (float) class_3532.method_15350(
                    module.speedScale * multiplier,
                    setting.getMin() / setting.get().doubleValue(),
                    setting.getMax() / setting.get().doubleValue());
        } else {
            setting.set(Double.valueOf(setting.get().doubleValue() * multiplier));
        }
        return true;
    }

    /**
     * Adds the body's held movement keys to the snapshot. With Keep Walking the
     * keys are read on enable (and always with Keys Move Body), plus the body's
     * current movement input and velocity; otherwise only a held sneak is kept.
     */
    private void updateInputs(class_746 p, boolean freshEnable) {
        class_315 opt = class_310.method_1551().field_1690;
        class_10185 in = p.field_3913.field_54155;
        boolean keepOn = keepWalking.isOn();
        // Without Keys Move Body, the keys are read only on the activation call, never during the
        // ramp.
        if (keepOn && (freshEnable || keysMoveBody.isOn())) {
            setInputBit(FWD, opt.field_1894.method_1434() || in.comp_3159());
            setInputBit(BACK, opt.field_1881.method_1434() || in.comp_3160());
            setInputBit(LEFT, opt.field_1913.method_1434() || in.comp_3161());
            setInputBit(RIGHT, opt.field_1849.method_1434() || in.comp_3162());
            setInputBit(UP, opt.field_1903.method_1434() || in.comp_3163());
            // A sneak that is already active counts as held down only at activation.
            setInputBit(DOWN, opt.field_1832.method_1434() || in.comp_3164() || (freshEnable && p.method_5715()));
            setInputBit(SPRINT, opt.field_1867.method_1434() || in.comp_3165());
        } else if (p.method_5715()) {
            // No Keep Walking: keep an already-held sneak.
            inputBits |= DOWN;
        }
        // Movement values within 0.02 of zero are treated as no input.
        if (keepOn) {
            // directions from the body's current movement input
            if (p.field_6250 > 0.02F) inputBits |= FWD;
            if (p.field_6250 < -0.02F) inputBits |= BACK;
            if (p.field_6212 > 0.02F) inputBits |= LEFT;
            if (p.field_6212 < -0.02F) inputBits |= RIGHT;
            // on enable, fall back to the velocity only when no direction is held
            if (!freshEnable || (inputBits & (FWD | BACK | LEFT | RIGHT)) == 0) {
                updateBitsFromVelocity(p);
            }
        }
    }

    private void setInputBit(int bit, boolean pressed) {
        if (pressed) inputBits |= bit;
    }

    /** Horizontal velocity of the body, in yaw-relative key directions. */
    private void updateBitsFromVelocity(class_746 p) {
        class_243 m = p.method_18798();
        double mx = m.field_1352, mz = m.field_1350;
        // A squared speed under 1e-8 (speed under 0.0001) is treated as standing still.
        if (mx * mx + mz * mz < 1.0E-8) return; // standing still: nothing to continue
        class_243 f = class_243.method_1030(0.0F, p.method_36454());
        // df is the velocity along the body's facing and dl is the velocity across it.
        double df = mx * f.field_1352 + mz * f.field_1350;
        double dl = mx * f.field_1350 - mz * f.field_1352;
        // Only the dominant axis is kept, so diagonal motion becomes a single direction bit.
        if (Math.abs(df) >= Math.abs(dl)) {
            if (df > 0.01) inputBits |= FWD;
            else if (df < -0.01) inputBits |= BACK;
        } else {
            if (dl > 0.01) inputBits |= LEFT;
            else if (dl < -0.01) inputBits |= RIGHT;
        }
    }

    /** Applies the held-key state of the active session to the player. */
    public static void tickInput(class_310 mc) {
        FreecamModule f = instance;
        if (f == null || mc.field_1724 == null) return;
        f.applyInput(mc);
    }

    /**
     * Writes the held-key snapshot onto the player's input. With Keys Move Body
     * the real movement keys are added on top of the snapshot.
     */
    private void applyInput(class_310 mc) {
        class_315 opt = mc.field_1690;
        boolean real = keysMoveBody.isOn();
        // The flags are computed before the releases below, so a release takes effect from the
        // next call. Until then, opposing flags cancel to 0 on that axis.
        boolean forwards = hasInputBit(FWD) || (real && opt.field_1894.method_1434());
        boolean backwards = hasInputBit(BACK) || (real && opt.field_1881.method_1434());
        boolean left = hasInputBit(LEFT) || (real && opt.field_1913.method_1434());
        boolean right = hasInputBit(RIGHT) || (real && opt.field_1849.method_1434());
        // Jump comes only from the snapshot, never from the real key.
        boolean jumping = hasInputBit(UP);
        boolean sneaking = hasInputBit(DOWN) || (real && opt.field_1832.method_1434());
        boolean sprinting = hasInputBit(SPRINT) || (real && opt.field_1867.method_1434());
        // A real key pressed against a held direction releases that direction.
        if (real) {
            if (opt.field_1881.method_1434()) inputBits &= ~FWD;
            if (opt.field_1894.method_1434()) inputBits &= ~BACK;
            if (opt.field_1849.method_1434()) inputBits &= ~LEFT;
            if (opt.field_1913.method_1434()) inputBits &= ~RIGHT;
        }
        class_746 p = mc.field_1724;
        p.field_3913.field_54155 = new class_10185(forwards, backwards, left, right,
            jumping, sneaking, sprinting);
        // movement vector matching the written key state
        float lr = (left ? 1f : 0f) - (right ? 1f : 0f);
        float fwd = forwards ? 1f : 0f;
        float back = backwards ? 1f : 0f;
        ((InputAccessor) p.field_3913)
            .kid21$setMovementVector(new class_241(lr, fwd - back).method_35581());
        p.method_5660(sneaking);
    }

    private boolean hasInputBit(int bit) {
        return (inputBits & bit) != 0;
    }

    /**
     * Moves the client chunk manager's center and view distance with the camera.
     * Only re-applies values that changed. Client thread only.
     */
    private void updateChunkLoading(class_310 mc) {
        if (!active || mc.field_1687 == null || mc.field_1724 == null) return;
        class_631 chunkManager = mc.field_1687.method_2935();

        // An arithmetic shift of the floored coordinate rounds toward negative infinity. Example:
        // x = -1.5 gives floor -2, which becomes chunk -1.
        class_1923 camChunk = new class_1923(class_3532.method_15357(pos.field_1352) >> 4,
            class_3532.method_15357(pos.field_1350) >> 4);
        class_1923 playerChunk = mc.field_1724.method_31476();
        // This is the larger per-axis chunk difference between the camera and the player.
        int chunkDistance = Math.max(Math.abs(camChunk.field_9181 - playerChunk.field_9181),
            Math.abs(camChunk.field_9180 - playerChunk.field_9180));
        int maxDist = class_3532.method_15340(chunks.getInt(), 2, 32);
        class_1923 centerChunk;
        // Example: with Chunks 12 and the camera 40 chunks east, the center is placed 20 chunks
        // east. Integer division truncates toward zero, so -41 becomes -20.
        if (chunkDistance > maxDist) {
            // Camera is farther than the Chunks setting: center halfway between
            // the player and the camera.
            centerChunk = new class_1923(
                playerChunk.field_9181 + (camChunk.field_9181 - playerChunk.field_9181) / 2,
                playerChunk.field_9180 + (camChunk.field_9180 - playerChunk.field_9180) / 2);
        } else {
            centerChunk = camChunk;
        }
        // Large enough to cover both the player and the camera, clamped to 2..32.
        int neededDistance = class_3532.method_15340(Math.max(maxDist, chunkDistance / 2 + 3), 2, 32);
        if (neededDistance != this.lastRenderDistance) {
            chunkManager.method_20180(neededDistance);
            this.lastRenderDistance = neededDistance;
        }
        if (this.chunkPos == null || centerChunk.field_9181 != chunkPos.field_9181
                || centerChunk.field_9180 != chunkPos.field_9180) {
            chunkManager.method_20317(centerChunk.field_9181, centerChunk.field_9180);
            this.chunkPos = centerChunk;
            if (mc.field_1769 != null) {
                mc.field_1769.method_3292();
            }
        }
    }

    /**
     * Puts the chunk manager's center back on the player and restores the
     * view distance from the options.
     */
    private void restoreChunkLoading(class_310 mc) {
        // The trackers are reset before the world check, so the next activation always reapplies
        // both values.
        chunkPos = null;
        lastRenderDistance = -1;
        if (mc.field_1687 == null) return;
        class_631 chunkManager = mc.field_1687.method_2935();
        if (mc.field_1724 != null) {
            class_1923 pc = mc.field_1724.method_31476();
            chunkManager.method_20317(pc.field_9181, pc.field_9180);
        }
        // Restored from the options even when there is no player.
        chunkManager.method_20180(mc.field_1690.method_38521());
        if (mc.field_1769 != null) {
            mc.field_1769.method_3292();
        }
    }

    /**
     * True when Body is on and both arguments are the local player.
     */
    public boolean isLocalCamera(class_1297 entity, class_1657 viewer) {
        class_310 mc = class_310.method_1551();
        return body.isOn()
            && mc.field_1724 != null && entity == mc.field_1724 && viewer == mc.field_1724;
    }

    public boolean isHandsVisible() { return hands.isOn(); }

    public boolean isBodyVisible() { return body.isOn(); }

    /**
     * Each input unit turns the view 0.15 degrees. Pitch is clamped to -90..90, while yaw is never
     * wrapped.
     */
    public void rotateView(double dx, double dy) {
        yaw += (float) dx * 0.15f;
        pitch = class_3532.method_15363(pitch + (float) dy * 0.15f, -90.0F, 90.0F);
    }

    // Interpolates between the last two tick positions.
    public double interpolatedX(float tickDelta) { return class_3532.method_16436(tickDelta, prevPos.field_1352, pos.field_1352); }
    public double interpolatedY(float tickDelta) { return class_3532.method_16436(tickDelta, prevPos.field_1351, pos.field_1351); }
    public double interpolatedZ(float tickDelta) { return class_3532.method_16436(tickDelta, prevPos.field_1350, pos.field_1350); }
    public float getYaw() { return yaw; }
    public float getPitch() { return pitch; }
}
