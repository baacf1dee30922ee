/*
 * A single static normalize turns text into a plain lower-case form. It drops two-character §
 * colour codes, decomposes with NFKD and drops combining marks. It then maps letters from a
 * small-caps table and a few extra code points to ASCII and lowercases the rest.
 */
package com.renvivio.client.scan.support;

import java.text.Normalizer;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Folds styled server text to plain lower-case ASCII, for matching names, lore and ranks. */
@Environment(EnvType.CLIENT)
public final class VanishText {
    /**
     * Index-aligned with PLAIN: the code point at position i maps to PLAIN.charAt(i), so both
     * strings must stay 26 long and in the same order.
     */
    private static final String SMALL_CAPS = "\u1d00\u0299\u1d04\u1d05\u1d07\ua730\u0262\u029c\u026a\u1d0a\u1d0b\u029f\u1d0d\u0274\u1d0f\u1d18\ua7af\u0280\ua731\u1d1b\u1d1c\u1d20\u1d21\u02e3\u028f\u1d22";
    private static final String PLAIN = "abcdefghijklmnopqrstuvwxyz";

    private VanishText() {}

    /** Strips colour codes and diacritics and maps small-caps/styled letters to basic ASCII so lowercase,
     *  small-caps and accented text all compare clean. */
    public static String normalize(String s) {
        // NFKD splits accented letters into base plus mark and folds compatibility forms such as
        // fullwidth letters. The marks are dropped just below.
        String d = Normalizer.normalize(s.replaceAll("§.", ""), Normalizer.Form.NFKD);
        StringBuilder b = new StringBuilder(d.length());
        // Works per code point, so characters outside the Basic Multilingual Plane stay whole
        // instead of being split into surrogates.
        d.codePoints().forEach(cp -> {
            if (Character.getType(cp) == Character.NON_SPACING_MARK) return; // accents/diacritics
            int i = SMALL_CAPS.indexOf(cp);
            if (i >= 0) { b.append(PLAIN.charAt(i)); return; }
            if (cp == 0x280 || cp == 0x1D19) { b.append('r'); return; }  // ʀ, ᴙ
            if (cp == 0x274) { b.append('n'); return; }                  // ɴ
            b.appendCodePoint(Character.toLowerCase(cp));
        });
        // Locale.ROOT keeps the result the same under every default locale.
        return b.toString().toLowerCase(Locale.ROOT);
    }
}
