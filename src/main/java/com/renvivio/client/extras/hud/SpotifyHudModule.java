/*
 * Shows the track reported by a SpotifyFeed as a fixed 172×48 HUD panel. Both visible() and draw()
 * call snapshot(), so every frame can create the feed lazily and retry a dropped connection.
 * draw() then lays out placeholder art, the title and artist, and a progress bar, with optional
 * timestamps or a thin accent line instead.
 */
package com.renvivio.client.extras.hud;

import com.renvivio.client.module.Category;
import com.renvivio.client.module.setting.BooleanSetting;

import net.minecraft.class_310;
import net.minecraft.class_332;

import unnamed.DrawHelper;
import unnamed.SpotifyFeed;

/** A Spotify "now playing" widget for the HUD - shows the song Spotify is playing. */
public final class SpotifyHudModule extends HudModule {

    private static final int W = 172;
    private static final int H = 48;

    private static final int GREEN = 0xFF1DB954; // accent

    private final BooleanSetting hideIdle = add(new BooleanSetting("Hide When Idle", true));
    private final BooleanSetting showTimes = add(new BooleanSetting("Show Times", true));

    private SpotifyFeed feed;                           // lazily created on first use
    /**
     * This is the earliest wall-clock millisecond for the next connect attempt. It starts at 0, so
     * the first snapshot() tries right away.
     */
    private long nextStartTry;

    public SpotifyHudModule() {
        super("Spotify HUD",
                "Shows the song playing in Spotify. Open the GUI and drag it to move it.",
                Category.MISC, 0.0, 0.25);
        setEnabledSilently(true);
    }

    @Override public void onDisable() {
        // The feed object is kept after stopping, and snapshot() reuses it later instead of making
        // a new one.
        if (feed != null) feed.stop();
    }

    /** Lazily start the feed and return the latest track (or null). */
    private SpotifyFeed.TrackSnapshot snapshot() {
        // When the platform is unsupported, no feed is ever created, so draw() falls back to its
        // idle text.
        if (!SpotifyFeed.isSupported()) return null;
        if (feed == null) feed = new SpotifyFeed();
        long now = System.currentTimeMillis();
        if (!feed.isConnected() && now >= nextStartTry) {
            // The timer is pushed forward before connecting, so a connect that throws still waits
            // the full five seconds before the next attempt.
            nextStartTry = now + 5000;             // retry every 5s while disconnected
            try { feed.connect(); } catch (Throwable ignored) {}
        }
        return feed.currentTrack();
    }

    @Override protected int width(boolean e) { return W; }
    @Override protected int height(boolean e) { return H; }

    @Override protected boolean visible() {
        SpotifyFeed.TrackSnapshot t = snapshot();
        return !hideIdle.isOn() || (t != null && t.hasTrack());
    }

    @Override protected void draw(class_332 g, class_310 mc, boolean e) {
        SpotifyFeed.TrackSnapshot t = snapshot();
        boolean hasTrack = t != null && t.hasTrack();

        panel(g, W, H, 0xD0100C16, GREEN);

        // album-art placeholder (note glyph + green top bar)
        int a = 8, asz = 32;
        DrawHelper.fillFaded(g, a, a, a + asz, a + asz, 0xFF1E1A26);
        DrawHelper.fillFaded(g, a, a, a + asz, a + 2, GREEN);   // top
        // The note is green only while a track is playing; it is grey when paused or idle.
        text(g, mc, "♪", 20, 20, hasTrack && t.isPlaying() ? GREEN : 0xFF8A8494);

        int x = a + asz + 6;
        // Text starts at 8+32+6=46 px, which leaves 172-46-6=120 px of width.
        int textW = W - x - 6;

        if (!hasTrack) {
            text(g, mc, fit(mc, SpotifyFeed.isSupported() ? "Nothing playing" : "Windows only", textW), x, 10, 0xFFFFFFFF);
            text(g, mc, fit(mc, "Open Spotify and press play", textW), x, 22, 0xFF9A93A6);
            DrawHelper.fillFaded(g, x, 35, x + textW, 37, 0x40FFFFFF);
            return;
        }

        text(g, mc, fit(mc, t.title(), textW), x, 8, 0xFFFFFFFF);
        text(g, mc, fit(mc, t.artist(), textW), x, 19, 0xFFB3ACBF);

        // progress bar
        long pos = Math.max(0, t.positionAt(System.currentTimeMillis()));
        long dur = (long) (t.durationSeconds() * 1000.0);
        // For example, pos 90000 with 180.0 s gives dur 180000 and prog 0.5, so the 120 px bar
        // fills 60 px. An overrunning position clamps to 1, and a zero duration gives 0.
        float prog = dur > 0 ? Math.min(1f, (float) pos / dur) : 0f;
        int by = 31, barW = textW;
        if (showTimes.isOn()) {
            DrawHelper.fillFaded(g, x, by, x + barW, by + 2, 0x40FFFFFF);
            DrawHelper.fillFaded(g, x, by, x + Math.round(barW * prog), by + 2, GREEN);
            String curT = time(pos), totT = dur > 0 ? time(dur) : "--:--";
            text(g, mc, curT, x, 36, 0xFF9A93A6);
            // Subtracting the text's width right-aligns the total time at the bar's end.
            text(g, mc, totT, x + barW - mc.field_1772.method_1727(totT), 36, 0xFF9A93A6);
            if (!t.isPlaying()) {
                String pausedT = "Paused";
                // This centres "Paused" between the two timestamps.
                text(g, mc, pausedT, x + (barW - mc.field_1772.method_1727(pausedT)) / 2, 36, 0xFFE0C060);
            }
        } else {
            // no timestamps - just draw a thin progress accent at the bottom
            DrawHelper.fillFaded(g, x, 36, x + barW, 38, 0x40FFFFFF);
            DrawHelper.fillFaded(g, x, 36, x + Math.round(barW * prog), 38, GREEN);
        }
    }

    private static String time(long ms) {
        long s = ms / 1000;
        // For example, 125000 ms becomes 125 s, shown as "2:05". Minutes never roll over into
        // hours.
        return (s / 60) + ":" + String.format("%02d", s % 60);
    }
}
