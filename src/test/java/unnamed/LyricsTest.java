/*
 * Parses one sample text and checks that time-stamped lines come out sorted by time, with tag and
 * plain lines dropped.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class LyricsTest {
    @Test
    void parsesTimedLinesInTimeOrderAndSkipsTags() {
        // Two stamps on one line give two entries, [00:12.5] becomes 12500 ms and [01:02.345]
        // 62345, and a stamp with no text gives an empty line.
        List<Lyrics.LyricLine> lines = Lyrics.parse("[ar:Someone]\r\n[00:12.5]Hello\n[01:02.345][00:05.00] chorus \n\nplain text\n[00:07]");
        assertEquals(List.of(new Lyrics.LyricLine(5000, "chorus"), new Lyrics.LyricLine(7000, ""),
                new Lyrics.LyricLine(12500, "Hello"), new Lyrics.LyricLine(62345, "chorus")), lines);
    }
}
