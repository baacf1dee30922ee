/*
 * Turns one chat line into a verdict (kind, a duration in milliseconds, and an optional next-use
 * time) without acting on it. parse normalizes the line, checks command and permission failures
 * first, strips timestamps, then gives each sentence's duration to the cooldown, warmup or wait
 * wording in that sentence. Combat, cancel and progress wording settle lines with no usable
 * duration. looksLikePlayerChat runs on the same normalized text, so a caller can tell whether a
 * line was typed by a listed player.
 */
package com.renvivio.client.scan.support.lightgate;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Classifies the chat that follows a wild-teleport send, in English and Turkish. Nothing here acts.
 */
@Environment(EnvType.CLIENT)
public record WildReply(Kind kind, long millis, long nextUseMs) {
    /**
     * Shared "not a reply" value; its nextUseMs is -1 through the two-argument constructor.
     */
    public static final WildReply NONE = new WildReply(Kind.NONE, 0L);

    /** A reply's verdict. */
    @Environment(EnvType.CLIENT)
    public enum Kind {NONE, COOLDOWN, WARMUP, CANCELLED, UNKNOWN_COMMAND, NO_PERMISSION, COMBAT}

    private static final Pattern FORMATTING = Pattern.compile("");
    /**
     * Group 1 is the number, with a dot or comma decimal; group 2 is the unit. Longer unit
     * spellings come before their one-letter forms, and the lookahead stops a unit that runs into
     * further letters.
     */
    private static final Pattern DURATION = Pattern.compile(
            "(\\d+(?:[.,]\\d+)?)\\s*(hours?|hrs?|saat|h|minutes?|mins?|dakika|dk|m|seconds?|secs?|saniye|sn|s)(?![a-z])");
    private static final Pattern CLOCK = Pattern.compile("");
    private static final Pattern BRACKET_TIME = Pattern.compile("");
    /**
     * The lookahead keeps a line-initial countdown such as "1:30 left" or "2:00 kalan", so only a
     * leading clock timestamp is removed.
     */
    private static final Pattern LEADING_TIME = Pattern.compile(
            "^\\d{1,2}:\\d{2}(?::\\d{2})?(?:\\s?[ap]m)?(?![\\d:])(?!\\s*(?:left|remaining|kaldi|kalan))");
    private static final Pattern SENTENCE = Pattern.compile("");

    private static final String SMALL_CAPS = "";
    private static final String SMALL_CAPS_PLAIN = "abcdefghijklmnopqrsstuvwyz";
    private static final String TURKISH = "";
    private static final String TURKISH_PLAIN = "";
    private static final String CHAT_SEPARATORS = "";

    /** Unknown-command replies in English and Turkish. */
    private static final String[] UNKNOWN = {"unknown command", "unknown or incomplete command", "bilinmeyen komut",
            "komut bulunamadi", "boyle bir komut yok"};
    /**
     * Checked before any timestamp is stripped, and ahead of all duration logic.
     */
    private static final String[] NO_PERMISSION = {"no permission", "don't have permission", "dont have permission",
            "do not have permission", "not have permission", "insufficient permission", "not allowed to use",
            "yetkin yok", "", "iznin yok", "izniniz yok", "", "izniniz bulunmuyor"};
    private static final String[] COMBAT = {"combat", "savasta", "savas modunda", "pvp modunda", "", "",
            "kombat"};
    /** Self-standing combat phrases, still trusted on a line that mentions a warmup without its own duration. */
    private static final String[] COMBAT_STRONG = {"in combat", "combat tag", "combat-tag", "combattag",
            "savasta", "savas modunda", "pvp modunda", "", ""};
    /** Combat verdicts that describe leaving it. */
    private static final String[] COMBAT_OVER = {"no longer in combat", "out of combat", "left combat", "not in combat",
            "savastan ciktin", "artik savasta degil"};
    /**
     * Tested before WARMUP in the sentence loop, so a sentence holding words from both lists gives
     * its duration to the cooldown.
     */
    private static final String[] COOLDOWN_STRONG = {"cooldown", "cool down", "again", "another", "next teleport",
            "", "next use", "tekrar", "yeniden", "bekleme suresi"};
    /**
     * Only used for a sentence that has neither strong cooldown nor warmup wording.
     */
    private static final String[] COOLDOWN_WEAK = {"wait", "bekle", "before", "until", "remaining", "kalan", "sonra"};
    private static final String[] WARMUP = {"teleporting in", "teleporting you in", "teleport in", "teleported in",
            "teleportation in", "teleportation will", "teleport will", "will be teleported", "will teleport",
            "before teleporting", "before you teleport", "before being teleported", "", "dont move",
            "do not move", "stand still", "isinlaniyor", "isinlanacak", "isinlanmaya", "hareket etme"};
    /**
     * Only consulted when the line carries no duration at all.
     */
    private static final String[] PROGRESS = {"teleporting", "searching", "looking for a", "finding a", "araniyor",
            "konum bul"};
    private static final String[] CANCEL = {"cancel", "iptal", "you moved", "hareket ettin", "aborted"};

    /**
     * A nextUseMs of -1 means the reply carries no next-use hint.
     */
    public WildReply(Kind kind, long millis) {
        this(kind, millis, -1L);
    }

    /**
     * Classifies a chat line, {@link #NONE} when it is not a reply. Bracket and leading timestamps are stripped
     * and each sentence's duration is attributed to the cooldown, warmup or wait wording in that sentence. A line
     * naming both a warmup and a cooldown duration yields a warmup carrying the cooldown as next use.
     */
    public static WildReply parse(String line) {
        String body = normalize(line);
        if (body.isEmpty()) return NONE;
        if (containsAny(body, UNKNOWN)) return new WildReply(Kind.UNKNOWN_COMMAND, 0L);
        if (containsAny(body, NO_PERMISSION)) return new WildReply(Kind.NO_PERMISSION, 0L);
        // Bracketed times become a space before the trim, and only the first leading timestamp is
        // removed.
        String clean = LEADING_TIME.matcher(BRACKET_TIME.matcher(body).replaceAll(" ").trim()).replaceFirst("").trim();
        // -1 marks "not seen"; each bucket keeps only the first duration assigned to it.
        long cooldown = -1L;
        long warmup = -1L;
        long either = -1L;
        long wait = -1L;
        for (String sentence : SENTENCE.split(clean)) {
            long ms = durationMs(sentence);
            if (ms < 0L) continue;
            // The first duration in any sentence, used as a fallback when the matching bucket is
            // empty.
            if (either < 0L) either = ms;
            if (containsAny(sentence, COOLDOWN_STRONG)) {
                if (cooldown < 0L) cooldown = ms;
            } else if (containsAny(sentence, WARMUP)) {
                if (warmup < 0L) warmup = ms;
            } else if (containsAny(sentence, COOLDOWN_WEAK) && wait < 0L) wait = ms;
        }
        boolean warmupHint = containsAny(clean, WARMUP);
        // && binds tighter than ||: with warmup wording present, combat wins only if no sentence
        // yielded a warmup duration and a strong combat phrase is present. Wording about leaving
        // combat blocks the verdict.
        if (containsAny(clean, COMBAT) && !containsAny(clean, COMBAT_OVER)
                && (!warmupHint || warmup < 0L && containsAny(clean, COMBAT_STRONG))) {
            return new WildReply(Kind.COMBAT, 0L);
        }
        boolean cancelled = containsAny(clean, CANCEL);
        // Without a duration, a cancel outranks warmup or progress wording.
        if (either < 0L) {
            if (cancelled) return new WildReply(Kind.CANCELLED, 0L);
            if (warmupHint || containsAny(clean, PROGRESS)) return new WildReply(Kind.WARMUP, 0L);
            return NONE;
        }
        // A warmup that also names a cooldown keeps the cooldown as nextUseMs for after the
        // landing.
        if (warmup >= 0L && cooldown >= 0L) return new WildReply(Kind.WARMUP, warmup, cooldown);
        // Precedence from here: strong cooldown, warmup, cancel, weak wait; each falls back to the
        // first duration found.
        if (containsAny(clean, COOLDOWN_STRONG)) return new WildReply(Kind.COOLDOWN, cooldown >= 0L ? cooldown : either);
        if (warmupHint) return new WildReply(Kind.WARMUP, warmup >= 0L ? warmup : either);
        if (cancelled) return new WildReply(Kind.CANCELLED, 0L);
        if (containsAny(clean, COOLDOWN_WEAK)) return new WildReply(Kind.COOLDOWN, wait >= 0L ? wait : either);
        return NONE;
    }

    /** Sum of the duration phrases, else a clock match read as minutes and seconds; -1 when neither is found. */
    public static long durationMs(String body) {
        // Every unit phrase adds to the total: "1 h 30 min" gives 3,600,000 + 1,800,000 =
        // 5,400,000.
        Matcher units = DURATION.matcher(body);
        double total = 0.0;
        boolean any = false;
        while (units.find()) {
            double value;
            try {
                // A comma decimal is read as a dot, so "1,5 dk" gives 1.5 × 60,000 = 90,000.
                value = Double.parseDouble(units.group(1).replace(',', '.'));
            } catch (NumberFormatException ignored) {
                continue;
            }
            total += value * unitMs(units.group(2));
            any = true;
        }
        // Rounding happens once on the sum, so fractional parts are not cut off early.
        if (any) return Math.round(total);
        // The clock form is tried only when no unit phrase matched; its two groups are minutes and
        // seconds, so 2 and 5 give 125,000.
        Matcher clock = CLOCK.matcher(body);
        return clock.find() ? (Integer.parseInt(clock.group(1)) * 60L + Integer.parseInt(clock.group(2))) * 1_000L : -1L;
    }

    private static long unitMs(String unit) {
        return switch (unit) {
            case "h", "hr", "hrs", "hours", "hour", "saat" -> 3_600_000L;
            case "m", "min", "mins", "minutes", "minute", "dakika", "dk" -> 60_000L;
            // Every seconds spelling the pattern allows falls through to here.
            default -> 1_000L;
        };
    }

    /**
     * Whether the line looks like player chat: one of the sender names stands alone in it and is followed,
     * after at most a short run of spaces or closing brackets, by a chat separator or an arrow.
     */
    public static boolean looksLikePlayerChat(String line, Iterable<String> senders) {
        String body = normalize(line);
        if (body.isEmpty()) return false;
        for (String sender : senders) {
            if (sender == null || sender.isBlank()) continue;
            // The body is lowercased by normalize, so the name is lowercased as well for the
            // substring search.
            String name = sender.toLowerCase(Locale.ROOT);
            // Each occurrence is tried, starting one past the last hit, so a rejected match does
            // not hide a later one.
            for (int at = body.indexOf(name); at >= 0; at = body.indexOf(name, at + 1)) {
                int after = at + name.length();
                // Both neighbours must be non-name characters: sender "bob" inside "bobby" or
                // "_bob" is skipped.
                if (at > 0 && nameChar(body.charAt(at - 1))) continue;
                if (after < body.length() && nameChar(body.charAt(after))) continue;
                if (separatorAfter(body, after)) return true;
            }
        }
        return false;
    }

    private static boolean nameChar(char c) {
        // Uppercase is left out because it only sees normalized, lowercased text.
        return c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_';
    }

    private static boolean separatorAfter(String body, int from) {
        int at = from;
        // Skip at most three spaces or closing brackets after the name.
        while (at < body.length() && at - from < 3 && " ])}".indexOf(body.charAt(at)) >= 0) at++;
        // A name at the end of the line, or followed by more than three padding characters, is not
        // chat.
        if (at >= body.length()) return false;
        char c = body.charAt(at);
        if (CHAT_SEPARATORS.indexOf(c) >= 0) return true;
        // Accepts the arrows "->" and "=>" as separators.
        return (c == '-' || c == '=') && at + 1 < body.length() && body.charAt(at + 1) == '>';
    }

    public static String normalize(String raw) {
        // Null comes back as the empty string, and the callers treat that as no reply.
        if (raw == null) return "";
        String stripped = FORMATTING.matcher(raw).replaceAll("");
        StringBuilder out = new StringBuilder(stripped.length());
        for (int i = 0; i < stripped.length(); i++) {
            char c = stripped.charAt(i);
            // Each mapped character is replaced by the character at the same index of the paired
            // plain string.
            int sc = SMALL_CAPS.indexOf(c);
            int tr = TURKISH.indexOf(c);
            if (sc >= 0) out.append(SMALL_CAPS_PLAIN.charAt(sc));
            else if (tr >= 0) out.append(TURKISH_PLAIN.charAt(tr));
            else if (c == '\u2019' || c == '\u2018') out.append('\'');
            else if (c == '\u0307') {
                // The combining dot above is dropped.
            } else out.append(c);
        }
        // Lowercasing uses Locale.ROOT after the character mapping, so it does not depend on the
        // default locale.
        return out.toString().toLowerCase(Locale.ROOT).replaceAll("", " ").trim();
    }

    private static boolean containsAny(String body, String[] words) {
        // Plain substring test, so "again" also matches inside longer words.
        for (String word : words) if (body.contains(word)) return true;
        return false;
    }
}
