/*
 * Checks ColorUtil's hex parsing and printing, colour blending and alpha scaling, plus two Anim
 * easing helpers, on small worked values.
 */
package com.renvivio.client.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class ColorUtilTest {
    @Test
    void hexTextRoundTripsWithAlphaLast() {
        // With full alpha the text has six digits. Any other alpha is appended as two more digits
        // at the end, so 0x80 becomes "80".
        assertEquals("#FF0000", ColorUtil.toHex(0xFFFF0000));
        assertEquals("#FF000080", ColorUtil.toHex(0x80FF0000));
        assertEquals(0x80FF0000, ColorUtil.parseHex("#FF000080"));
        // The three-digit form expands each digit, abc to AABBCC, and gets full alpha.
        assertEquals(0xFFAABBCC, ColorUtil.parseHex("0xabc"));
        // Five digits matches neither length, and non-hex letters fail, so both return null.
        assertNull(ColorUtil.parseHex("#12345"));
        assertNull(ColorUtil.parseHex("zzzzzz"));
    }

    @Test
    void blendsClampAndAnimationsSettle() {
        // Halfway between alpha 0 and 255 is 127.5, and the result is 0x80.
        assertEquals(0x80000000, ColorUtil.lerp(0x00000000, 0xFF000000, 0.5f) & 0xFF000000);
        // A factor of -1 is clamped, so the start colour comes back unchanged.
        assertEquals(0xFF112233, ColorUtil.lerp(0xFF112233, 0, -1f));
        // Alpha 0xC8 (200) times 0.5 is 100, which is 0x64. The RGB bits are untouched.
        assertEquals(0x64FFFFFF, ColorUtil.mulAlpha(0xC8FFFFFF, 0.5f));
        // 0.9995 is close enough to 1 that one step lands exactly on the target.
        assertEquals(1f, Anim.approach(0.9995f, 1f, 10f, 0.016f));
        assertEquals(1f, Anim.outBack(2f), 1e-6f);
    }
}
