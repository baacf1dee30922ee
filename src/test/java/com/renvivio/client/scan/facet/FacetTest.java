/*
 * Exercises the Facet base class through the small Ticker subclass. A facet receives signals,
 * through its @OnSignal methods and through subscriptions made with on, only while enabled; an
 * enable that throws or asks to disable itself leaves it off with nothing subscribed. Settings
 * come in a fixed order, with the built-ins first, and any change to one raises FacetRev.
 * Pulse.dispatch is called directly to send one signal per call.
 */
package com.renvivio.client.scan.facet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvivio.client.scan.option.FlagOption;
import com.renvivio.client.scan.option.Option;
import com.renvivio.client.scan.signal.OnSignal;
import com.renvivio.client.scan.signal.kind.Pulse;

import java.util.List;

import org.junit.jupiter.api.Test;

class FacetTest {
    public static final class Ticker extends Facet {
        int handled, viaOn;
        boolean failEnable, disableWhileEnabling;
        /**
         * Added during construction, after the built-in settings, so its id fast-mode comes third.
         */
        final FlagOption flag = addSetting(new FlagOption("Fast Mode", false));

        Ticker() {
            super("Ticker", "Counts pulses.", FacetGroup.MISC);
        }

        /**
         * After this call the notifications option sits at index 2, before fast-mode.
         */
        FlagOption notices() { return usesNotifications(); }

        @OnSignal
        public void onTick(Pulse p) { handled++; }

        @Override
        protected void onEnable() {
            on(Pulse.TYPE, p -> viaOn++);
            // requestDisable comes before the throw check; either path must leave setEnabled(true)
            // ending disabled.
            if (disableWhileEnabling) requestDisable();
            if (failEnable) throw new IllegalStateException("no");
        }
    }

    @Test
    void enabledFacetReceivesSignalsUntilDisabled() {
        Ticker t = new Ticker();
        t.setEnabled(true);
        Pulse.dispatch();
        t.setEnabled(false);
        Pulse.dispatch();
        // One dispatch while enabled and one after disabling give a count of 1 on both paths.
        assertEquals(1, t.handled);
        assertEquals(1, t.viaOn);
        // Subscribing with on while the facet is disabled throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> t.on(Pulse.TYPE, p -> {}));
    }

    @Test
    void failedOrSelfCancelledEnableEndsDisabledAndUnsubscribed() {
        Ticker t = new Ticker();
        t.failEnable = true;
        t.setEnabled(true);
        assertFalse(t.isEnabled());
        t.failEnable = false;
        t.disableWhileEnabling = true;
        t.setEnabled(true);
        assertFalse(t.isEnabled());
        Pulse.dispatch();
        // After both failed enables, no path delivers the pulse.
        assertEquals(0, t.handled + t.viaOn);
    }

    @Test
    void builtInSettingsAndNotificationGate() {
        Ticker t = new Ticker();
        List<String> ids = t.settings().stream().map(Option::id).toList();
        assertEquals(List.of("show-in-hud", "toggle-message", "fast-mode"), ids);
        // FacetRev rises whenever a setting changes.
        long rev = FacetRev.current();
        t.flag.set(true);
        assertTrue(FacetRev.current() > rev);
        FlagOption notices = t.notices();
        assertEquals("notifications", t.settings().get(2).id());
        assertTrue(t.notificationsOn());
        notices.set(false);
        assertFalse(t.notificationsOn());
        // A second setting with the id fast-mode is refused even under a different name.
        assertThrows(IllegalArgumentException.class, () -> t.addSetting("fast-mode", new FlagOption("Other", true)));
    }
}
