package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Synced lyrics in LRC form: lines such as {@code [01:23.45] text}, where a
 * line may carry several time tags. Tags without a time ({@code [ar:...]})
 * are skipped.
 */
public final class Lyrics {
    private static final Pattern TAG = Pattern.compile("\\[(\\d+):(\\d{1,2})(?:[.:](\\d{1,3}))?]");

    /** One line of text and the time it starts at, in milliseconds. */
    public record LyricLine(long timeMs, String text) {
    }

    /** The timed lines of an LRC text, sorted by time; empty when nothing is timed. */
    public static List<LyricLine> parse(String lrc) {
        List<LyricLine> lines = new ArrayList<>();
        if (lrc == null) return lines;
        for (String raw : lrc.split("\\r?\\n|\\r")) {
            Matcher m = TAG.matcher(raw);
            List<Long> times = new ArrayList<>();
            int end = 0;
            // Only tags at the start of the line time it; the rest is the text.
            while (m.find() && m.start() == end) {
                long ms = Long.parseLong(m.group(1)) * 60_000L + Long.parseLong(m.group(2)) * 1000L;
                String fraction = m.group(3);
                // ".5" is 500 ms, ".45" is 450 ms, ".456" is 456 ms.
                if (fraction != null) ms += Long.parseLong((fraction + "00").substring(0, 3));
                times.add(ms);
                end = m.end();
            }
            String text = raw.substring(end).trim();
            for (long time : times) lines.add(new LyricLine(time, text));
        }
        // Stable, so lines with the same time keep their order.
        lines.sort(Comparator.comparingLong(LyricLine::timeMs));
        return lines;
    }
}
