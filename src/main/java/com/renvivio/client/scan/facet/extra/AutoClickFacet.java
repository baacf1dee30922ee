package com.renvivio.client.scan.facet.extra;

import com.renvivio.client.mixin.MinecraftClientAccessor;
import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.facet.FacetGroup;
import com.renvivio.client.scan.facet.MacroLock;
import com.renvivio.client.scan.option.AmountOption;
import com.renvivio.client.scan.option.ChoiceOption;
import com.renvivio.client.scan.option.FlagOption;
import com.renvivio.client.scan.signal.OnSignal;
import com.renvivio.client.scan.signal.kind.Pulse;
import com.renvivio.client.scan.support.ClientBits;
import com.renvivio.client.scan.support.KeyPoll;
import com.renvivio.client.scan.support.LootLatch;

import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Function;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_239;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_3965;

import org.lwjgl.glfw.GLFW;

/**
 * Auto-clicks the left and/or right mouse button at a randomised "human" rate. Each button independently clicks ("Click"), holds its key down ("Hold"), or stays "Off". In Click mode the rate drifts within the min/max CPS range, each gap gets random spread and occasional long pauses, and each press is held for a randomised time. Presses are scheduled in milliseconds and advanced one client tick at a time.
 */
@Environment(EnvType.CLIENT)
public final class AutoClickFacet extends Facet {

    private static final String CLICK = "Click";
    private static final String HOLD = "Hold";
    private static final String OFF = "Off";

    /** Length of one client tick in milliseconds — how far the click schedule advances per tick. */
    private static final double TICK_MS = 50.0;
    /** Range of time between re-draws of the pace target the rate drifts toward. */
    private static final double PACE_MIN_MS = 500.0;
    private static final double PACE_MAX_MS = 1500.0;
    /** Blend factor toward the pace target each press — low = gradual, drift-like change. */
    private static final double PACE_EASE = 0.3;
    /**
     * Hold duration of a click: how long the key stays down after a press. Drawn around a
     * ~55 ms mean and clamped between a floor and a cap.
     */
    private static final double HOLD_MEAN_MS = 55.0;
    private static final double HOLD_SPREAD_MS = 18.0;
    private static final double HOLD_MIN_MS = 20.0;
    private static final double HOLD_MAX_MS = 110.0;
    /** Hold never exceeds this fraction of the gap, leaving room for the release + next press. */
    private static final double HOLD_MAX_GAP = 0.7;
    /** Random factor range applied to each gap so it scales evenly with the base rate. */
    private static final double GAP_MIN_FACTOR = 0.6;
    private static final double GAP_MAX_FACTOR = 2.2;

    private final ChoiceOption left = addSetting("left",
            new ChoiceOption("Left", CLICK, CLICK, HOLD, OFF));
    private final AmountOption leftMin = addSetting("left-min-cps",
            new AmountOption("Left Min CPS", 9F, 1F, 20F).step(1F));
    private final AmountOption leftMax = addSetting("left-max-cps",
            new AmountOption("Left Max CPS", 13F, 1F, 20F).step(1F));
    private final ChoiceOption right = addSetting("right",
            new ChoiceOption("Right", OFF, CLICK, HOLD, OFF));
    private final AmountOption rightMin = addSetting("right-min-cps",
            new AmountOption("Right Min CPS", 8F, 1F, 20F).step(1F));
    private final AmountOption rightMax = addSetting("right-max-cps",
            new AmountOption("Right Max CPS", 12F, 1F, 20F).step(1F));
    /**
     * How much the click timing varies from the steady rate, in percent (0 = steady,
     * 40 = most variation). Scales the gap spread, the chance of long pauses and whether
     * hold lengths are randomised. Shared by both buttons.
     */
    final AmountOption randomization = addSetting("randomization",
            new AmountOption("Randomization", 15F, 0F, 40F).step(1F));
    final FlagOption onlyWhileHeld = addSetting("only-while-held", new FlagOption("Only While Held", false));
    final FlagOption breakBlocks = addSetting("break-blocks", new FlagOption("Break Blocks", true));

    private final Button leftButton =
        new Button(true, left, leftMin, leftMax, client -> client.field_1690.field_1886);
    private final Button rightButton =
        new Button(false, right, rightMin, rightMax, client -> client.field_1690.field_1904);

    public AutoClickFacet() {
        super("auto-clicker", "Auto Clicker", "Clicks the left and/or right mouse button at a randomised, human CPS.", FacetGroup.MISC);
        // A button shows its CPS range only while it clicks; the randomization and only-while-held
        // options only while one of them does. Break-blocks is left-only.
        leftMin.visibleWhen(() -> left.is(CLICK));
        leftMax.visibleWhen(() -> left.is(CLICK));
        rightMin.visibleWhen(() -> right.is(CLICK));
        rightMax.visibleWhen(() -> right.is(CLICK));
        randomization.visibleWhen(this::anyClicking);
        onlyWhileHeld.visibleWhen(this::anyClicking);
        breakBlocks.visibleWhen(() -> left.is(CLICK));
    }

    @Override
    public int settingsVersion() {
        return 1;
    }

    @Override
    public void migrateSettings(int fromVersion) {
        if (fromVersion < 1) {
            onlyWhileHeld.set(false);
        }
    }

    @Override
    public void onDisable() {
        final class_310 client = class_310.method_1551();
        leftButton.handBack(client);
        rightButton.handBack(client);
    }

    @OnSignal
    public void onTick(Pulse pulse) {
        final class_310 client = class_310.method_1551();
        final boolean canClick = ClientBits.canAct(client)
            && client.method_18506() == null      // no overlay shown
            && !MacroLock.heldByOther(this)
            && !ClientBits.actedThisTick(client.field_1724);

        // The latch is evaluated once a tick, before the right button reads it.
        if (client.field_1724 != null && client.field_1687 != null) {
            LootLatch.update(client, client.field_1724);
        }
        leftButton.tick(client, canClick);
        rightButton.tick(client, canClick && !LootLatch.active());
    }

    /** True while either button is set to click. */
    private boolean anyClicking() {
        return left.is(CLICK) || right.is(CLICK);
    }

    /**
     * One mouse button's clicker: its mode, its CPS range, and — for Click mode — the
     * schedule of presses and releases in milliseconds, advanced one tick at a time.
     */
    @Environment(EnvType.CLIENT)
    final class Button {
        private final boolean isLeft;
        private final ChoiceOption mode;
        private final AmountOption minCps;
        private final AmountOption maxCps;
        private final Function<class_310, class_304> mapping;

        private boolean driving;      // this button owns its key this tick
        private boolean running;      // a Click schedule is in progress
        private double clock;         // ms since scheduling started
        private double nextPress;     // clock at which the next click lands
        private double releaseAt;     // clock at which the current click's hold ends
        private double rate;          // current clicks per second
        private double pace;          // clicks per second the rate drifts toward
        private double repaceAt;      // clock at which the pace target is re-drawn

        Button(boolean isLeft, ChoiceOption mode, AmountOption minCps, AmountOption maxCps,
               Function<class_310, class_304> mapping) {
            this.isLeft = isLeft;
            this.mode = mode;
            this.minCps = minCps;
            this.maxCps = maxCps;
            this.mapping = mapping;
        }

        /** Drive this button for the tick — Hold follows {@code active}; Click presses the button when a click is due and {@code active}. */
        void tick(class_310 client, boolean active) {
            if (!active || mode.is(OFF)) {
                handBack(client);
                return;
            }

            final class_304 binding = mapping.apply(client);
            if (mode.is(HOLD)) {
                running = false;
                driving = true;
                binding.method_23481(true);     // held for as long as the button is active, restored when it isn't
                return;
            }

            // Click mode. Stand down when the binding is unbound, when gated on a button that isn't
            // physically held, when (left) breaking blocks and aimed at one, or when (right) an item
            // is already in use.
            if (binding.method_1415()
                || (onlyWhileHeld.get() && !physicallyDown(client, binding))
                || (isLeft && breakBlocks.get() && aimsAtBlock(client))
                || (!isLeft && client.field_1724.method_6115())) {
                handBack(client);
                return;
            }
            if (!running) {
                start();
            }

            // Advance the click schedule by one tick and fire every click whose moment has arrived.
            clock += TICK_MS;
            if (isLeft) {
                ((MinecraftClientAccessor) client).kid21$setAttackCooldown(0);      // clear the attack cooldown so clicks aren't throttled
            }
            final class_3675.class_306 key = KeyBindingHelper.getBoundKeyOf(binding);
            while (nextPress <= clock) {
                class_304.method_1420(key);     // queue one press of the bound key
                final double gap = nextGap();
                releaseAt = nextPress + holdFor(gap);   // this click's hold
                nextPress += gap;
            }

            // Keep the key down only while the latest click's hold lasts.
            driving = true;
            binding.method_23481(clock < releaseAt);
        }

        /** Begin a new click schedule at a random pace within the range; the first click comes one gap in. */
        private void start() {
            final double min = Math.min(minCps.get(), maxCps.get());
            final double max = Math.max(minCps.get(), maxCps.get());
            final ThreadLocalRandom rng = ThreadLocalRandom.current();
            running = true;
            clock = 0.0;
            releaseAt = 0.0;
            pace = min + rng.nextDouble() * (max - min);
            rate = pace;
            repaceAt = PACE_MIN_MS + rng.nextDouble() * (PACE_MAX_MS - PACE_MIN_MS);
            nextPress = nextGap();
        }

        /** The time until the next click (ms), from the drifting rate and the randomization. */
        private double nextGap() {
            final double min = Math.min(minCps.get(), maxCps.get());
            final double max = Math.max(minCps.get(), maxCps.get());
            final ThreadLocalRandom rng = ThreadLocalRandom.current();

            // Wander the rate: re-draw the pace target every 0.5-1.5 s and ease toward it, so the
            // rate drifts around the whole range.
            if (clock >= repaceAt) {
                pace = min + rng.nextDouble() * (max - min);                  // the drift target
                repaceAt = clock + PACE_MIN_MS + rng.nextDouble() * (PACE_MAX_MS - PACE_MIN_MS); // re-rolled every 0.5-1.5 s
            }
            rate = clamp(rate + (pace - rate) * PACE_EASE, min, max);
            final double base = 1000.0 / rate;

            final double variation = randomization.get() / 100.0; // 0 (steady) .. 0.4 (max variation)
            if (variation <= 0.0) {
                return base;
            }
            double factor = 1.0 + rng.nextGaussian() * variation;         // per-gap spread
            if (rng.nextDouble() < variation * 0.25) {
                factor += 0.4 + rng.nextDouble() * 0.6;           // the occasional long lull
            }
            return base * clamp(factor, GAP_MIN_FACTOR, GAP_MAX_FACTOR);
        }

        /** The hold duration for a click of this gap (ms). */
        private double holdFor(double gap) {
            if (randomization.get() <= 0F) {
                return gap * 0.5;        // steady: half the gap
            }
            final double held = HOLD_MEAN_MS + ThreadLocalRandom.current().nextGaussian() * HOLD_SPREAD_MS;
            return clamp(held, HOLD_MIN_MS, Math.min(HOLD_MAX_MS, gap * HOLD_MAX_GAP));
        }

        /** Return control of this button to the player (Off, or the macro's prerequisites failed). */
        void handBack(class_310 client) {
            running = false;
            if (!driving) {
                return;
            }
            driving = false;
            final class_304 binding = mapping.apply(client);
            binding.method_23481(client.field_1755 == null && physicallyDown(client, binding));
        }
    }

    /** True when the crosshair is on a non-air block. */
    static boolean aimsAtBlock(class_310 client) {
        return client.field_1765 instanceof class_3965 hit
               && hit.method_17783() == class_239.class_240.field_1332
               && client.field_1687 != null
               && !client.field_1687.method_8320(hit.method_17777()).method_26215();
    }

    /** Whether {@code binding}'s real physical key is currently down. */
    static boolean physicallyDown(class_310 client, class_304 binding) {
        if (binding.method_1415()) {
            return false;
        }
        final class_3675.class_306 key = KeyBindingHelper.getBoundKeyOf(binding);
        final int code = key.method_1444();
        if (code < 0) {
            return false;
        }
        return switch (key.method_1442()) {
            case field_1672 -> GLFW.glfwGetMouseButton(client.method_22683().method_4490(), code) == GLFW.GLFW_PRESS;
            case field_1668 -> KeyPoll.isKeyDown(client.method_22683(), code);
            default -> binding.method_1434();
        };
    }

    static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
