package com.renvivio.client.scan.facet.extra.nameshield;

import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Decides which aliases may not be used, and {@linkplain #sanitize strips} the characters a vanilla
 * nametag cannot carry.
 */
@Environment(EnvType.CLIENT)
public final class AliasRule {

    /** Longest alias {@link #sanitize} keeps. */
    public static final int MAX_LENGTH = 16;

    /** Shortest prefix or suffix of an alias that is tested against known player names. */
    private static final int MIN_GLUED_NAME = 4;

    /** Title markers; any match blocks the alias. Stored in skeleton form, so `4dm1n` is caught too. */
    private static final String[] STAFF_FRAGMENTS = skeletons(
            "admin", "owner", "moderat", "staff", "helper", "founder",
            "manager", "develop", "console", "support", "operator", "official", "donutsmp");

    /** Titles that are only blocked as a whole word: "mod" inside a longer name is not a title. */
    private static final Set<String> STAFF_WORDS = Set.of(skeletons(
            "mod", "mods", "srmod", "jrmod", "trialmod", "headmod",
            "dev", "devs", "op", "ops", "server", "system", "builder"));

    private AliasRule() {
    }

    /**
     * Keeps name characters, drops colour codes and turns every other run of characters into a single
     * space, capped at {@link #MAX_LENGTH} characters.
     */
    public static String sanitize(String raw) {
        if (raw == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(Math.min(raw.length(), MAX_LENGTH));
        // The cap is checked before each append, and trim may leave the result shorter than
        // MAX_LENGTH.
        for (int i = 0; i < raw.length() && out.length() < MAX_LENGTH; i++) {
            char c = raw.charAt(i);
            // A '§' and the character after it are both dropped; a trailing '§' simply ends the
            // loop.
            if (c == '§') {
                i++;
            } else if (NameMatch.isNameChar(c)) {
                out.append(c);
            } else if (out.length() > 0 && out.charAt(out.length() - 1) != ' ') {
                out.append(' ');
            }
        }
        return out.toString().trim();
    }

    /**
     * Lower-cases the text, folds common digit look-alikes and drops spaces and underscores, so
     * `J0kerM` is held to the same rule as `Jokerm`.
     */
    public static String skeleton(CharSequence raw) {
        StringBuilder out = new StringBuilder(raw.length());
        for (int i = 0; i < raw.length(); i++) {
            char c = Character.toLowerCase(raw.charAt(i));
            switch (c) {
                case '_', ' ' -> { /* separators carry no glyph */ }
                case '0' -> out.append('o');
                // 'i', 'I' and '1' all fold to 'l'.
                case '1', 'i' -> out.append('l');
                case '3' -> out.append('e');
                case '4' -> out.append('a');
                case '5' -> out.append('s');
                case '7' -> out.append('t');
                default -> out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * @return why the alias cannot be used, or {@code null} when it passes both the staff-title and
     * the known-player checks.
     */
    public static Refusal check(String alias, Predicate<String> knownPlayer) {
        // Checks run in order and the first refusal wins, so an alias that is both a title and a
        // player name reports STAFF_TITLE.
        String skeleton = skeleton(alias);
        for (String fragment : STAFF_FRAGMENTS) {
            if (skeleton.contains(fragment)) {
                return Refusal.STAFF_TITLE;
            }
        }
        if (STAFF_WORDS.contains(skeleton)) {
            return Refusal.STAFF_TITLE;
        }
        // The predicate receives skeleton text, so it must compare against names in skeleton form.
        if (knownPlayer.test(skeleton)) {
            return Refusal.PLAYER_NAME;
        }
        // A known name glued to extra text is caught by testing every prefix and suffix of at least
        // MIN_GLUED_NAME characters.
        for (int i = MIN_GLUED_NAME; i < skeleton.length(); i++) {
            if (knownPlayer.test(skeleton.substring(0, i))
                    || knownPlayer.test(skeleton.substring(skeleton.length() - i))) {
                return Refusal.PLAYER_NAME;
            }
        }
        // Each space- or underscore-separated word is also checked on its own.
        for (String word : alias.split("[ _]+")) {
            if (word.isEmpty()) {
                continue;
            }
            String part = skeleton(word);
            if (STAFF_WORDS.contains(part)) {
                return Refusal.STAFF_TITLE;
            }
            if (knownPlayer.test(part)) {
                return Refusal.PLAYER_NAME;
            }
        }
        return null;
    }

    /**
     * Fragments are stored in skeleton form so that contains() compares like with like.
     */
    private static String[] skeletons(String... raw) {
        String[] out = new String[raw.length];
        for (int i = 0; i < raw.length; i++) {
            out[i] = skeleton(raw[i].toLowerCase(Locale.ROOT));
        }
        return out;
    }

    /** Why a candidate alias cannot be used. */
    @Environment(EnvType.CLIENT)
    public enum Refusal {

        STAFF_TITLE("it reads like a staff or server title"),
        PLAYER_NAME("it is the name of a player seen on this server");

        private final String reason;

        Refusal(String reason) {
            this.reason = reason;
        }

        /** A sentence fragment describing the refusal. */
        public String reason() {
            return reason;
        }
    }
}
