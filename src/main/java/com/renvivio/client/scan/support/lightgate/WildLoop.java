package com.renvivio.client.scan.support.lightgate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * State of the wild-teleport auto-loop: sends, waits for a landing until a deadline, scans after a landing and
 * goes back to waiting. The caller reacts to the returned {@link Step}; this class only keeps time and counters.
 * Sends can be deferred with {@link #holdUntil}.
 */
@Environment(EnvType.CLIENT)
public final class WildLoop {
    public static final long MIN_DELAY_MS = 3_000L;
    public static final long MIN_SCAN_MS = 2_000L;
    public static final long MIN_TIMEOUT_MS = 3_000L;
    public static final long COOLDOWN_MARGIN_MS = 1_000L;
    /** Clamp on the server's wait hint. */
    public static final long MAX_COOLDOWN_MS = 900_000L;
    /** Clamp on the server's warmup hint. */
    public static final long MAX_WARMUP_MS = 60_000L;
    /** Deadline of a try after the server rejected it. */
    public static final long REJECT_GRACE_MS = 2_000L;
    /** Quiet time after the newest chunk data before the next send. */
    public static final long SETTLE_MS = 1_500L;
    /** Cap on the settle wait, measured from the start of waiting. */
    public static final long MAX_SETTLE_MS = 8_000L;
    /** Window after a try ends in which a landing is still credited. */
    public static final long LATE_LANDING_MS = 5_000L;
    /** Consecutive timeouts without a landing or an explicit rejection that end the loop. */
    public static final int MAX_FAILS_IN_ROW = 5;
    private static final long NEVER = Long.MIN_VALUE / 4;

    @Environment(EnvType.CLIENT)
    public enum Phase {
        OFF,
        WAITING,
        TELEPORTING,
        SCANNING
    }

    @Environment(EnvType.CLIENT)
    public enum Step {
        NONE,
        /** Send a wild command now. */
        SEND,
        /** The attempt did not resolve inside its timeout. */
        TIMED_OUT,
        /** The scan window after a landing ended. */
        SCAN_CLEAR,
        /** The configured attempt count was reached. */
        LIMIT,
        /** Too many consecutive silent timeouts. */
        GAVE_UP
    }

    /** Effective windows the loop runs with — timings floored to the minimums above, count clamped at zero. */
    @Environment(EnvType.CLIENT)
    public record Config(long scanMs, long delayMs, long timeoutMs, int maxRtps) {
        public Config {
            scanMs = Math.max(MIN_SCAN_MS, scanMs);
            delayMs = Math.max(MIN_DELAY_MS, delayMs);
            timeoutMs = Math.max(MIN_TIMEOUT_MS, timeoutMs);
            maxRtps = Math.max(0, maxRtps);
        }
    }

    private Phase phase = Phase.OFF;
    private int sent;
    private int landings;
    /** Consecutive timeouts of silent tries (no landing credit, no rejection) — reaching {@link #MAX_FAILS_IN_ROW} stops the loop. */
    private int failsInRow;
    private boolean rejected;
    /** Whether the current try has already been credited with a landing. */
    private boolean tryLanded;
    /** Whether the current try's send was taken back from {@link #sent} after a rejection. */
    private boolean tryRefunded;
    private long lastSendAt = NEVER;
    private long cooldownUntil;
    private long nextSendAt;
    private long holdUntil;
    private long deadline;
    private long scanUntil;
    /** Start of the current wait; anchors the settle cap. */
    private long waitingSince;
    /** End time of the previous try, {@link #NEVER} when there is none — anchors the {@link #LATE_LANDING_MS} window. */
    private long tryEndedAt = NEVER;
    private long lastDataAt = NEVER;

    /** Starts the loop; the first send still keeps the delay after a previous send. */
    public void start(long now, Config config) {
        phase = Phase.WAITING;
        sent = 0;
        landings = 0;
        failsInRow = 0;
        rejected = false;
        tryLanded = false;
        tryRefunded = false;
        nextSendAt = lastSendAt == NEVER ? now : Math.max(now, lastSendAt + config.delayMs());
        holdUntil = 0L;
        waitingSince = now;
        tryEndedAt = NEVER;
        lastDataAt = NEVER;
    }

    public void stop() {
        phase = Phase.OFF;
    }

    /** Clears the cooldown block. */
    public void forgetCooldown() {
        cooldownUntil = 0L;
    }

    public Step tick(long now, Config config) {
        switch (phase) {
            case WAITING -> {
                if (now < sendAt()) return Step.NONE;
                if (config.maxRtps() > 0 && sent >= config.maxRtps()) return Step.LIMIT;
                sent++;
                lastSendAt = now;
                deadline = now + config.timeoutMs();
                rejected = false;
                tryLanded = false;
                tryRefunded = false;
                phase = Phase.TELEPORTING;
                return Step.SEND;
            }
            case TELEPORTING -> {
                if (now < deadline) return Step.NONE;
                if (rejected) {
                    sent = Math.max(0, sent - 1);
                    tryRefunded = true;
                } else if (failsInRow + 1 >= MAX_FAILS_IN_ROW) {
                    failsInRow = MAX_FAILS_IN_ROW;
                    return Step.GAVE_UP;
                } else {
                    failsInRow++;
                }
                toWaiting(now, config);
                return Step.TIMED_OUT;
            }
            case SCANNING -> {
                if (now < scanUntil) return Step.NONE;
                toWaiting(now, config);
                return Step.SCAN_CLEAR;
            }
            default -> {
                return Step.NONE;
            }
        }
    }

    public void landed(long now, Config config) {
        if (phase != Phase.TELEPORTING) return;
        phase = Phase.SCANNING;
        landings++;
        failsInRow = 0;
        rejected = false;
        tryLanded = true;
        scanUntil = now + config.scanMs();
    }

    /** A further landing extends the scan window, but never shortens it. */
    public void relanded(long now, Config config) {
        if (phase != Phase.SCANNING) return;
        scanUntil = Math.max(scanUntil, now + config.scanMs());
    }

    /**
     * Takes a landing that arrived while waiting, within {@link #LATE_LANDING_MS} of the end of the last try, and
     * starts a scan. Credits the landing if the try was not credited yet, restoring a refunded send. Returns
     * whether the landing was taken.
     */
    public boolean landedLate(long now, Config config) {
        if (phase != Phase.WAITING || tryEndedAt == NEVER || now - tryEndedAt > LATE_LANDING_MS) return false;
        if (!tryLanded) {
            landings++;
            if (tryRefunded) sent++;
        }
        phase = Phase.SCANNING;
        failsInRow = 0;
        rejected = false;
        tryLanded = true;
        tryRefunded = false;
        tryEndedAt = NEVER;
        scanUntil = now + config.scanMs();
        return true;
    }

    /**
     * The server reported a cooldown: blocks the next send and, while teleporting, marks the try rejected and
     * cuts its deadline to {@link #REJECT_GRACE_MS}.
     */
    public void cooldown(long now, long waitMs) {
        if (phase == Phase.OFF) return;
        nextUseIn(now, waitMs);
        if (phase == Phase.TELEPORTING) {
            rejected = true;
            deadline = Math.min(deadline, now + REJECT_GRACE_MS);
        }
    }

    /** Blocks sends until the clamped wait plus {@link #COOLDOWN_MARGIN_MS} has passed. */
    public void nextUseIn(long now, long waitMs) {
        if (phase == Phase.OFF) return;
        long until = now + Math.min(MAX_COOLDOWN_MS, Math.max(0L, waitMs)) + COOLDOWN_MARGIN_MS;
        cooldownUntil = Math.max(cooldownUntil, until);
    }

    /** The server confirmed a warmup: the deadline is pushed past the clamped warmup plus a timeout. */
    public void warmup(long now, long warmupMs, Config config) {
        if (phase != Phase.TELEPORTING || rejected) return;
        deadline = Math.max(deadline, now + Math.min(MAX_WARMUP_MS, Math.max(0L, warmupMs)) + config.timeoutMs());
    }

    /** Pushes the deadline out to a full timeout from now. */
    public void extend(long now, Config config) {
        if (phase != Phase.TELEPORTING) return;
        deadline = Math.max(deadline, now + config.timeoutMs());
    }

    /** The teleport was cancelled: the try times out at once. */
    public void cancelled(long now) {
        if (phase != Phase.TELEPORTING || rejected) return;
        deadline = Math.min(deadline, now);
    }

    /** Ends the current try or scan and goes back to waiting. */
    public void interrupt(long now, Config config) {
        if (phase != Phase.TELEPORTING && phase != Phase.SCANNING) return;
        toWaiting(now, config);
    }

    /** Defers the next send until {@code until} — a hold, never a drop. */
    public void holdUntil(long until) {
        holdUntil = Math.max(holdUntil, until);
    }

    public void dataArrived(long now) {
        lastDataAt = now;
    }

    private void toWaiting(long now, Config config) {
        phase = Phase.WAITING;
        rejected = false;
        nextSendAt = Math.max(now, lastSendAt + config.delayMs());
        waitingSince = now;
        tryEndedAt = now;
    }

    /** Ready-to-send time: latest of the next-send mark, the hold and the cooldown block; at least the minimum delay after the last send. */
    private long readyAt() {
        long ready = Math.max(nextSendAt, Math.max(holdUntil, cooldownUntil));
        return lastSendAt == NEVER ? ready : Math.max(ready, lastSendAt + MIN_DELAY_MS);
    }

    /** {@link #SETTLE_MS} after the newest chunk data, capped at {@link #MAX_SETTLE_MS} past the start of waiting. */
    private long settleUntil() {
        if (lastDataAt == NEVER) return 0L;
        return Math.min(lastDataAt + SETTLE_MS, waitingSince + MAX_SETTLE_MS);
    }

    /** Effective send point: the ready point, delayed by the settle window. */
    private long sendAt() {
        return Math.max(readyAt(), settleUntil());
    }

    public Phase phase() {
        return phase;
    }

    public boolean running() {
        return phase != Phase.OFF;
    }

    /** True while the last send waits for its result and was not rejected. */
    public boolean awaitingTeleport() {
        return phase == Phase.TELEPORTING && !rejected;
    }

    public int sent() {
        return sent;
    }

    public int landings() {
        return landings;
    }

    /** Whether the last send is at most {@code windowMs} old. */
    public boolean sentWithin(long now, long windowMs) {
        return lastSendAt != NEVER && now - lastSendAt <= windowMs;
    }

    public long nextSendIn(long now) {
        return Math.max(0L, sendAt() - now);
    }

    /** Between the send-ready point and the settle point while waiting. */
    public boolean settling(long now) {
        return phase == Phase.WAITING && now >= readyAt() && now < settleUntil();
    }

    public long cooldownLeft(long now) {
        return Math.max(0L, cooldownUntil - now);
    }

    public long scanLeft(long now) {
        return phase == Phase.SCANNING ? Math.max(0L, scanUntil - now) : 0L;
    }
}
