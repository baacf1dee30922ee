package com.renvivio.client.scan.facet.extra;

import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.facet.FacetGroup;
import com.renvivio.client.scan.option.AmountOption;
import com.renvivio.client.scan.signal.kind.Pulse;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_412;
import net.minecraft.class_4185;
import net.minecraft.class_419;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_500;
import net.minecraft.class_639;
import net.minecraft.class_642;

/**
 * Auto reconnect: the most recent real multiplayer server is remembered,
 * and whenever the game drops back to a disconnect screen, a bottom-right
 * Reconnect button with a countdown appears. The countdown is skipped when
 * the disconnect title looks like a ban/blacklist, or while a hold set by
 * {@link #holdOff()} is active.
 */
@Environment(EnvType.CLIENT)
public final class RejoinFacet extends Facet {

    /**
     * Delay in seconds, 3 to 60 in steps of 1; it is converted to ticks at 20 per second, so the
     * default 5 gives 100 ticks.
     */
    private final AmountOption delay = addSetting("delay", new AmountOption("Delay", 5f, 3f, 60f).step(1f));

    private class_642 lastServer;
    private class_437 activeScreen;
    private class_4185 reconnectButton;
    private int ticksLeft;
    private boolean heldScreen;

    /**
     * Suppresses the auto-countdown on the next disconnect screen opened
     * before now + {@value #HOLD_MS} ms.
     */
    private static final long HOLD_MS = 15_000L;
    /**
     * Volatile so that a hold set from another thread is seen by the screen callback; zero means
     * no hold is active.
     */
    private static volatile long holdUntil = 0L;

    /**
     * Each call restarts the 15 s window. Only the next fresh disconnect screen uses it, because
     * that screen resets holdUntil to zero.
     */
    public static void holdOff() { holdUntil = class_156.method_658() + HOLD_MS; }

    public RejoinFacet() {
        super("auto-reconnect", "Auto Reconnect", "Reconnects to the last server after an unexpected disconnect.", FacetGroup.MISC);
        Pulse.TYPE.listen(this, this::trackServer);
        ScreenEvents.AFTER_INIT.register(this::onScreenInit);
    }

    private void trackServer(Pulse pulse) {
        class_310 mc = class_310.method_1551();
        // Ticks outside a world are skipped, so the remembered server survives the disconnect
        // itself.
        if (mc.field_1724 == null || mc.field_1687 == null) return;

        // Singleplayer, and servers flagged by method_2994 or method_52811, clear the memory, so
        // no button appears after leaving them.
        class_642 current = mc.method_1542() ? null : mc.method_1558();
        lastServer = (current != null && !current.method_2994() && !current.method_52811()) ? current : null;
    }

    private void onScreenInit(class_310 mc, class_437 screen, int w, int h) {
        // Reaching the title or multiplayer screen forgets the server, so a later disconnect
        // screen shows no button.
        if (screen instanceof class_442 || screen instanceof class_500) {
            lastServer = null;
            return;
        }
        if (!(screen instanceof class_419) || lastServer == null) return;

        final class_642 server = lastServer;
        if (screen == activeScreen) {
            // Same disconnect screen re-inited (e.g. on resize) — keep the
            // existing countdown, just drop the old button before re-adding.
            Screens.getButtons(screen).remove(reconnectButton);
        } else {
            // Fresh disconnect screen — reset the countdown fresh.
            activeScreen = screen;
            ticksLeft = Math.round(delay.get() * 20);
            // The hold is checked and consumed once per fresh screen; a re-init keeps the earlier
            // decision.
            heldScreen = class_156.method_658() < holdUntil || isBan(screen);
            holdUntil = 0L;
        }

        boolean enabled = isEnabled() && !heldScreen;
        final class_4185 button = class_4185.method_46430(reconnectLabel(enabled, ticksLeft), b -> {
            // The button is disabled before connecting, so a second click cannot start a second
            // connection.
            b.field_22763 = false;
            reconnect(mc, server);
        }).method_46434(w - 150 - 10, h - 20 - 10, 150, 20).method_46431();
        reconnectButton = button;
        Screens.getButtons(screen).add(button);

        // Only an enabled, non-held screen counts down; otherwise the button
        // stays for a manual reconnect.
        if (enabled) {
            ScreenEvents.afterTick(screen).register(sc -> {
                ticksLeft--;
                if (ticksLeft <= 0) {
                    button.field_22763 = false;
                    reconnect(mc, server);
                } else {
                    button.method_25355(reconnectLabel(true, ticksLeft));
                }
            });
        }
    }

    private static boolean isBan(class_437 screen) {
        String title = screen.method_25435().getString().toLowerCase(Locale.ROOT);
        return title.contains("banned") || title.contains("blacklisted");
    }

    /** Connects to the server again, with the multiplayer screen (over a fresh title screen) as the parent. */
    private void reconnect(class_310 mc, class_642 server) {
        class_412.method_36877(new class_500(new class_442()), mc, class_639.method_2950(server.field_3761), server, false, null);
    }

    /**
     * The label shows seconds with one decimal; for example, 30 ticks left shows "Reconnect
     * (1.5)".
     */
    private static class_2561 reconnectLabel(boolean enabled, int ticksLeft) {
        return enabled
                ? class_2561.method_43470(String.format(Locale.ROOT, "Reconnect (%.1f)", ticksLeft / 20.0))
                : class_2561.method_43470("Reconnect");
    }
}
