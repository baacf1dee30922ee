package com.renvivio.client.scan.facet.extra.nameshield;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * A player-to-alias map plus the word-boundary scan over rendered text.
 */
@Environment(EnvType.CLIENT)
public final class NameMatch {

    /** A matcher with no names. */
    public static final NameMatch EMPTY = new NameMatch(Map.of());

    /** Longest name the matcher stores or looks up. */
    public static final int MAX_NAME_LENGTH = 32;

    /** Lower-cased names to their aliases, used for equality checks. */
    private final Map<String, String> mapping;

    /** Open-addressed so the per-word probe allocates nothing. */
    private final String[] names;

    private final String[] aliases;
    private final int mask;

    /** Bit `n` is set when some player name is `n` characters long, so impossible lengths never hash. */
    private final long lengths;

    public NameMatch(Map<String, String> raw) {
        Map<String, String> seen = new HashMap<>();
        List<String> keys = new ArrayList<>(raw.size());
        List<String> values = new ArrayList<>(raw.size());
        for (Map.Entry<String, String> entry : raw.entrySet()) {
            String name = entry.getKey();
            String alias = entry.getValue();
            // Empty, missing or overlong names and missing aliases are skipped.
            if (name == null || name.isEmpty() || name.length() > MAX_NAME_LENGTH || alias == null) {
                continue;
            }
            // Names differing only in case count as one; the first one seen is kept.
            if (seen.putIfAbsent(name.toLowerCase(Locale.ROOT), alias) == null) {
                keys.add(name);
                values.add(alias);
            }
        }

        // The table size is a power of two above twice the entry count. Example: 3 names give 8
        // slots and 0 names give 4. At least half the slots stay empty, so every probe loop
        // reaches a null and stops.
        int size = Integer.highestOneBit(Math.max(1, keys.size()) * 2) * 2;
        String[] names = new String[size];
        String[] aliases = new String[size];
        long lengths = 0L;
        for (int i = 0; i < keys.size(); i++) {
            String name = keys.get(i);
            // The hash folds case the same way aliasAt compares, so "Steve" and "steve" share a
            // probe chain.
            int slot = hash(name, 0, name.length()) & (size - 1);
            while (names[slot] != null) {
                slot = (slot + 1) & (size - 1);
            }
            names[slot] = name;
            aliases[slot] = values.get(i);
            // Names are at most MAX_NAME_LENGTH (32) characters, so the shift stays inside the
            // 64-bit mask.
            lengths |= 1L << name.length();
        }
        // The mapping keys are lower-cased, while the table keeps the original spelling of the
        // first name seen.
        this.mapping = Map.copyOf(seen);
        this.names = names;
        this.aliases = aliases;
        this.mask = size - 1;
        this.lengths = lengths;
    }

    public boolean isEmpty() {
        return mapping.isEmpty();
    }

    /** True when `other` maps the same names to the same aliases. */
    public boolean sameMapping(NameMatch other) {
        return other != null && mapping.equals(other.mapping);
    }

    /** Characters a Minecraft nametag can carry. */
    public static boolean isNameChar(char c) {
        return (c >= 'a' && c <= 'z')
                || (c >= 'A' && c <= 'Z')
                || (c >= '0' && c <= '9')
                || c == '_';
    }

    /**
     * `raw` with surrounding non-name characters trimmed, or `null` when nothing is left, the rest is
     * longer than {@link #MAX_NAME_LENGTH} or it still contains a non-name character.
     */
    public static String nameCore(String raw) {
        if (raw == null) {
            return null;
        }
        int start = 0;
        int end = raw.length();
        while (start < end && !isNameChar(raw.charAt(start))) {
            start++;
        }
        while (end > start && !isNameChar(raw.charAt(end - 1))) {
            end--;
        }
        if (start == end || end - start > MAX_NAME_LENGTH) {
            return null;
        }
        for (int i = start; i < end; i++) {
            if (!isNameChar(raw.charAt(i))) {
                return null;
            }
        }
        return raw.substring(start, end);
    }

    /**
     * The alias for the name at `[start, end)` of `line`, matched ignoring case, or `null`.
     */
    public String aliasAt(String line, int start, int end) {
        int length = end - start;
        // The length filter also keeps the shift in range for lengths over 63.
        if (length <= 0 || length > MAX_NAME_LENGTH || (lengths & (1L << length)) == 0L) {
            return null;
        }
        int slot = hash(line, start, end) & mask;
        while (true) {
            String name = names[slot];
            if (name == null) {
                return null;
            }
            if (name.length() == length && name.regionMatches(true, 0, line, start, length)) {
                return aliases[slot];
            }
            slot = (slot + 1) & mask;
        }
    }

    /**
     * `line` with every known name swapped for its alias, or `line` itself when nothing matches.
     */
    public String replace(String line) {
        if (line == null || line.isEmpty() || isEmpty()) {
            return line;
        }
        // The whole line is treated as one piece, with the sentinel at its length.
        List<Match> matches = scan(line, new int[] {0, line.length()}, 1);
        if (matches.isEmpty()) {
            return line;
        }
        StringBuilder out = new StringBuilder(line.length() + 16);
        int at = 0;
        for (Match match : matches) {
            out.append(line, at, match.start()).append(match.alias());
            at = match.end();
        }
        return out.append(line, at, line.length()).toString();
    }

    /** Whether `line` names any known player. */
    public boolean mentionsAny(String line) {
        return line != null && !line.isEmpty() && !isEmpty() && !scan(line, new int[] {0, line.length()}, 1).isEmpty();
    }

    /** The entries of this map the `since` map does not already rename the same way. */
    public NameMatch newNamesSince(NameMatch since) {
        Map<String, String> added = null;
        for (Map.Entry<String, String> entry : mapping.entrySet()) {
            // Keys are lower-cased in both maps. A name whose alias changed counts as new, and a
            // null `since` makes every entry new.
            if (since == null || !entry.getValue().equals(since.mapping.get(entry.getKey()))) {
                if (added == null) {
                    added = new HashMap<>();
                }
                added.put(entry.getKey(), entry.getValue());
            }
        }
        return added != null ? new NameMatch(added) : EMPTY;
    }

    /**
     * Every known name in `line`, as offsets into the line.
     *
     * <p>A whole word matches directly, taking a Bedrock-style dot prefix along with it. A word that
     * spans several pieces also matches on a suffix that starts at one of the piece boundaries.
     *
     * <p>{@code starts} holds each piece's offset plus one sentinel equal to {@code line.length()};
     * {@code pieceCount} is the number of pieces.
     */
    public List<Match> scan(String line, int[] starts, int pieceCount) {
        if (isEmpty() || line.isEmpty()) {
            return List.of();
        }
        List<Match> found = null;
        int length = line.length();
        int piece = 0;
        int i = 0;
        while (i < length) {
            // `starts` is ascending, so the piece index only moves forward as `i` does.
            while (piece < pieceCount - 1 && starts[piece + 1] <= i) {
                piece++;
            }
            int pieceEnd = starts[piece + 1];
            char c = line.charAt(i);
            if (c == '§') {
                // Skip the section sign together with its code character when both are in this piece.
                i += i + 1 < pieceEnd ? 2 : 1;
                continue;
            }
            if (!isNameChar(c)) {
                i++;
                continue;
            }
            int end = i + 1;
            // A word may run across piece boundaries; it ends at the first non-name character.
            while (end < length && isNameChar(line.charAt(end))) {
                end++;
            }
            String direct = aliasAt(line, i, end);
            if (direct != null) {
                int prefix = bedrockPrefix(line, i);
                // Dots in the prefix are dropped but its format codes are kept. Example:
                // ".§aSteve" with alias "X" becomes "§aX" over offsets 0 to 8.
                found = add(found, prefix, end, prefix == i ? direct : line.substring(prefix, i).replace(".", "") + direct);
            } else if (pieceEnd < end) {
                // The word spans pieces: try each later piece start inside it as the start of a name
                // ending at the word's end.
                for (int q = piece + 1; q < pieceCount && starts[q] < end; q++) {
                    int sub = starts[q];
                    String name = aliasAt(line, sub, end);
                    if (name != null) {
                        found = add(found, sub, end, name);
                        break;
                    }
                }
            }
            // Scanning resumes after the word, so no direct match starts inside a word.
            i = end;
        }
        return found != null ? found : List.of();
    }

    /**
     * Start of a Bedrock prefix ahead of the name at `from`: dots and format codes in any mix,
     * returned as `from` when there is none. A dot run directly preceded by a name character does not
     * count, so it stays part of the surrounding text.
     */
    private static int bedrockPrefix(String line, int from) {
        int start = from;
        int probe = from;
        while (true) {
            // Format codes are stepped over but only a dot moves `start`, so codes alone never
            // form a prefix.
            if (probe >= 2 && line.charAt(probe - 2) == '§') {
                probe -= 2;
            } else if (probe >= 1 && line.charAt(probe - 1) == '.') {
                start = --probe;
            } else {
                break;
            }
        }
        if (start == from) {
            return from;
        }
        // A name character that is itself a code character (preceded by '§') does not block the
        // prefix, so "§a.Steve" still takes the dot.
        return start >= 1 && isNameChar(line.charAt(start - 1)) && (start < 2 || line.charAt(start - 2) != '§')
                ? from
                : start;
    }

    private static List<Match> add(List<Match> found, int start, int end, String alias) {
        List<Match> list = found != null ? found : new ArrayList<>(4);
        list.add(new Match(start, end, alias));
        return list;
    }

    private static int hash(String text, int start, int end) {
        int h = 0;
        for (int i = start; i < end; i++) {
            char c = text.charAt(i);
            if (c >= 'A' && c <= 'Z') {
                // The fold is ASCII-only, which matches the range isNameChar accepts.
                c += 32;
            }
            h = 31 * h + c;
        }
        // The high bits are mixed into the low ones because the slot index keeps only the low
        // bits.
        return h ^ (h >>> 16);
    }

    /** One name occurrence: `[start, end)` in the line, and what should be drawn instead. */
    @Environment(EnvType.CLIENT)
    public record Match(int start, int end, String alias) {
    }
}
