package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * What the Spotify desktop app is playing, read from its window title, which is
 * "Artist - Title" while a song plays and "Spotify ..." otherwise. Windows only:
 * a background thread asks {@code tasklist} for the window title once a second
 * while Spotify runs. The title carries no length, so that stays
 * unknown and the position is counted from when the song was first seen.
 */
public final class SpotifyFeed {
    private static final long POLL_MILLIS = 1000;

    /** One reading of the player. */
    public record TrackSnapshot(String title, String artist, double durationSeconds,
                                long positionMs, long sampledAtMillis, boolean playing) {
        public boolean hasTrack() {
            return title != null && !title.isEmpty();
        }

        public boolean isPlaying() {
            return playing;
        }

        /** Playback position in ms at the given time, counted on from the sample while playing. */
        public long positionAt(long nowMillis) {
            return playing ? positionMs + (nowMillis - sampledAtMillis) : positionMs;
        }
    }

    private volatile TrackSnapshot current;
    private volatile boolean connected;
    private volatile Thread poller;

    public static boolean isSupported() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("windows");
    }

    public boolean isConnected() {
        return connected;
    }

    /** Starts the poller unless it runs; it ends by itself once Spotify is not running. */
    public synchronized void connect() {
        if (!isSupported() || (poller != null && poller.isAlive())) return;
        Thread thread = new Thread(this::pollLoop, "21 Spotify feed");
        thread.setDaemon(true);
        poller = thread;
        thread.start();
    }

    public TrackSnapshot currentTrack() {
        return current;
    }

    public synchronized void stop() {
        Thread thread = poller;
        poller = null;
        if (thread != null) thread.interrupt();
        connected = false;
        current = null;
    }

    private void pollLoop() {
        try {
            while (poller == Thread.currentThread()) {
                String title = readWindowTitle();
                if (title == null) break;                   // Spotify is not running
                connected = true;
                current = next(current, title, System.currentTimeMillis());
                Thread.sleep(POLL_MILLIS);
            }
        } catch (InterruptedException ignored) {
        } catch (Exception e) {
            // tasklist failed; the HUD tries again later
        }
        if (poller == Thread.currentThread()) {
            connected = false;
            current = null;
        }
    }

    /** The next snapshot after seeing this window title. */
    static TrackSnapshot next(TrackSnapshot last, String windowTitle, long now) {
        int dash = windowTitle.indexOf(" - ");
        if (dash < 0) {
            // "Spotify", "Spotify Premium" ...: paused (or nothing loaded yet).
            if (last == null || !last.hasTrack()) return new TrackSnapshot("", "", 0, 0, now, false);
            return last.playing() ? new TrackSnapshot(last.title(), last.artist(), 0, last.positionAt(now), now, false) : last;
        }
        String artist = windowTitle.substring(0, dash).trim();
        String title = windowTitle.substring(dash + 3).trim();
        if (last != null && title.equals(last.title()) && artist.equals(last.artist())) {
            // Same song: keep counting, or resume from where it was paused.
            return last.playing() ? last : new TrackSnapshot(title, artist, 0, last.positionMs(), now, true);
        }
        return new TrackSnapshot(title, artist, 0, 0, now, true);
    }

    /** Spotify's main window title, or null when no Spotify process runs. */
    private static String readWindowTitle() throws Exception {
        Process process = new ProcessBuilder("tasklist", "/v", "/fo", "csv", "/nh", "/fi", "imagename eq Spotify.exe")
                .redirectErrorStream(true).start();
        String title = null;
        boolean running = false;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.defaultCharset()))) {
            String line;
            while ((line = in.readLine()) != null) {
                // "Image Name","PID","Session Name","Session#","Mem Usage","Status","User Name","CPU Time","Window Title"
                String[] fields = line.split("\",\"", 9);
                if (fields.length < 9) continue;             // e.g. "INFO: No tasks are running ..."
                running = true;
                String window = fields[8].endsWith("\"") ? fields[8].substring(0, fields[8].length() - 1) : fields[8];
                // Spotify's helper processes have no window ("N/A"); only a playing window has " - ".
                if (window.contains(" - ")) title = window;
            }
        } finally {
            process.waitFor();
        }
        return running ? (title != null ? title : "Spotify") : null;
    }
}
