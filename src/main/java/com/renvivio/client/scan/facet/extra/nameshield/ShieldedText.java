package com.renvivio.client.scan.facet.extra.nameshield;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_5250;
import net.minecraft.class_5348;

/**
 * Rewrites a styled text tree so every mapped nickname shows its alias.
 *
 * <p>The substitution runs against the flattened string, so a nickname split across differently
 * styled pieces still matches. Hover texts and the names in entity hovers are rewritten too.
 */
@Environment(EnvType.CLIENT)
public final class ShieldedText {

    private ShieldedText() {
    }

    /** A chat line rebuilt with aliases, or the original when nothing in it is mapped. */
    public static class_2561 rewrite(NameMatch nicknames, class_2561 message) {
        // `nicknames` must not be null.
        if (message == null || nicknames.isEmpty()) {
            return message;
        }
        // When nothing changed, the same instance is returned.
        class_2561 out = rebuild(nicknames, message, true);
        return out != null ? out : message;
    }

    /** As {@link #rewrite(NameMatch, class_2561)}, for plain formatted text. */
    public static class_5348 rewrite(NameMatch nicknames, class_5348 message) {
        if (message == null || nicknames.isEmpty()) {
            return message;
        }
        class_2561 out = rebuild(nicknames, message, true);
        return out != null ? out : message;
    }

    /**
     * @param deep rewrite hover events as well; off when rebuilding the text inside a hover.
     */
    private static class_2561 rebuild(NameMatch nicknames, class_5348 message, boolean deep) {
        Pieces pieces = new Pieces();
        // Flatten the tree into text plus one resolved style per piece.
        message.method_27658(pieces, class_2583.field_24360);
        if (pieces.count == 0) {
            return null;
        }
        // scan and Runs read starts[count] as the end sentinel, so seal must run first.
        pieces.seal();
        String text = pieces.text.toString();
        List<NameMatch.Match> matches = nicknames.scan(text, pieces.starts, pieces.count);
        // With `deep` off inside a hover, hovers nested in hovers are left alone and recursion
        // stops at one level.
        class_2583[] hovers = deep ? rewriteHovers(nicknames, pieces) : null;
        if (matches.isEmpty() && hovers == null) {
            return null;
        }
        // Rewritten styles line up with pieces by index; pieces whose hover did not change keep
        // their original style in the copy.
        class_2583[] styles = hovers != null ? hovers : pieces.styles;

        Runs runs = new Runs(pieces);
        int at = 0;
        for (NameMatch.Match match : matches) {
            // Matches come back in ascending, non-overlapping order, so `at` never moves
            // backwards.
            runs.copy(text, at, match.start());
            runs.spread(match.alias(), match.start(), match.end());
            at = match.end();
        }
        runs.copy(text, at, text.length());
        return runs.build(styles);
    }

    /** Each distinct hover event rebuilt once, however many pieces carry it; `null` when none changed. */
    private static class_2583[] rewriteHovers(NameMatch nicknames, Pieces pieces) {
        class_2583[] out = null;
        Map<class_2568, class_2568> rebuilt = null;
        for (int piece = 0; piece < pieces.count; piece++) {
            class_2583 style = pieces.styles[piece];
            class_2568 hover = style.method_10969();
            if (hover == null) {
                continue;
            }
            if (rebuilt == null) {
                // Keyed by reference, so a hover shared by many pieces is rebuilt once.
                rebuilt = new IdentityHashMap<>();
            }
            class_2568 next = rebuilt.get(hover);
            if (next == null) {
                next = rewriteHover(nicknames, hover);
                rebuilt.put(hover, next);
            }
            // Returning the same instance means unchanged, and `out` stays null if no hover
            // changes.
            if (next == hover) {
                continue;
            }
            if (out == null) {
                out = Arrays.copyOf(pieces.styles, pieces.count);
            }
            out[piece] = style.method_10949(next);
        }
        return out;
    }

    private static class_2568 rewriteHover(NameMatch nicknames, class_2568 hover) {
        if (hover instanceof class_2568.class_10613 text) {
            class_2561 value = text.comp_3510();
            class_2561 rewritten = value != null ? rebuild(nicknames, value, false) : null;
            return rewritten != null ? new class_2568.class_10613(rewritten) : hover;
        }
        if (hover instanceof class_2568.class_10611 entity) {
            class_2568.class_5248 contents = entity.comp_3508();
            if (contents == null || contents.field_24353.isEmpty()) {
                return hover;
            }
            class_2561 name = rebuild(nicknames, contents.field_24353.get(), false);
            return name != null
                    ? new class_2568.class_10611(new class_2568.class_5248(
                    contents.field_24351, contents.field_24352, name))
                    : hover;
        }
        return hover;
    }

    /**
     * The tree flattened into text, with {@code starts[i]} as the offset where piece {@code i} begins
     * plus a final sentinel at the end; {@code count} is the number of pieces.
     */
    @Environment(EnvType.CLIENT)
    static final class Pieces implements class_5348.class_5246<Object> {

        final StringBuilder text = new StringBuilder();
        class_2583[] styles = new class_2583[8];
        int[] starts = new int[9];
        int count;

        @Override
        public Optional<Object> accept(class_2583 style, String content) {
            // Empty strings make no piece, so piece starts strictly increase and pieceAt finds one
            // piece per position.
            if (content.isEmpty()) {
                return Optional.empty();
            }
            // `starts` stays one longer than `styles` to hold the sentinel. Example: 8 styles grow
            // to 16 with 17 starts.
            if (count == styles.length) {
                styles = Arrays.copyOf(styles, count * 2);
                starts = Arrays.copyOf(starts, count * 2 + 1);
            }
            styles[count] = style;
            starts[count] = text.length();
            count++;
            text.append(content);
            return Optional.empty();
        }

        void seal() {
            starts[count] = text.length();
        }

        /** The piece containing `pos`, provided `pos` is inside one. */
        int pieceAt(int pos) {
            int hit = Arrays.binarySearch(starts, 0, count, pos);
            // A miss gives -(insertion point) - 1, and the piece before the insertion point is the
            // one holding `pos`. Example: starts {0, 5, 9}, pos 7 gives -3, which maps to 1.
            return hit >= 0 ? hit : -hit - 2;
        }
    }

    /**
     * Collects the rebuilt text as runs, each run keeping the style of the piece its text came from.
     */
    @Environment(EnvType.CLIENT)
    static final class Runs {

        private final Pieces pieces;
        private final List<Integer> runPieces = new ArrayList<>();
        private final List<StringBuilder> runTexts = new ArrayList<>();

        Runs(Pieces pieces) {
            this.pieces = pieces;
        }

        /** Copies the stretch from `from` to `to`, cut wherever a piece starts. */
        void copy(String text, int from, int to) {
            // The guard keeps pieceAt from being called for an empty stretch.
            int piece = from < to ? pieces.pieceAt(from) : 0;
            while (from < to) {
                // Text is cut at each piece start so every run keeps the style of its own piece.
                int stop = Math.min(pieces.starts[piece + 1], to);
                run(piece).append(text, from, stop);
                from = stop;
                piece++;
            }
        }

        /** Spreads an alias over the span `[start, end)`, a code point at a time across its width. */
        void spread(String alias, int start, int end) {
            int span = end - start;
            int codePoints = alias.codePointCount(0, alias.length());
            int at = 0;
            for (int i = 0; i < alias.length(); ) {
                int code = alias.codePointAt(i);
                // Code point k lands at start + k * span / codePoints; the long arithmetic avoids
                // overflow. Example: a 3-code-point alias over a 6-character span goes to offsets
                // 0, 2 and 4.
                int pos = start + (int) ((long) at * span / codePoints);
                run(pieces.pieceAt(pos)).appendCodePoint(code);
                i += Character.charCount(code);
                at++;
            }
        }

        private StringBuilder run(int piece) {
            int last = runPieces.size() - 1;
            // Consecutive text from the same piece is merged into one run.
            if (last >= 0 && runPieces.get(last) == piece) {
                return runTexts.get(last);
            }
            StringBuilder builder = new StringBuilder();
            runPieces.add(piece);
            runTexts.add(builder);
            return builder;
        }

        class_2561 build(class_2583[] styles) {
            class_5250 out = class_2561.method_43473();
            for (int i = 0; i < runTexts.size(); i++) {
                out.method_10852(class_2561.method_43470(runTexts.get(i).toString()).method_10862(styles[runPieces.get(i)]));
            }
            return out;
        }
    }
}
