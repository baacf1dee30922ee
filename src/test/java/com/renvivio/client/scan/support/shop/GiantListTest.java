/*
 * Maps world x/z positions to labelled cells of a square grid, and checks both edges of the grid
 * and the out-of-range result.
 */
package com.renvivio.client.scan.support.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class GiantListTest {

    @Test
    void positionsMapToTheirGoliathCell() {
        // Square 18/18 holds the origin; the grid's corner square is Oceania's first cell.
        assertEquals("NA East 45", GiantList.at(0, 0).label());
        // The corner at -225,000 is square 0, and the origin is square 18, so each square is
        // 12,500 wide. 12,499.9 is therefore still in the origin's square.
        assertEquals("NA East 45", GiantList.at(12_499.9, 12_499.9).label());
        assertEquals("Oceania 1", GiantList.at(-225_000, -225_000).label());
        assertEquals("EU Central 1", GiantList.at(-75_000, 25_000).label());
        // The grid runs from -225,000 up to but not including 225,000, so a point just outside
        // either end returns null.
        assertNull(GiantList.at(-225_001, 0));
        assertNull(GiantList.at(0, 225_000));
        // Index 36 is one past the last square (0..35), so it reports -1.
        assertEquals(-1, GiantList.square(36, 0));
    }
}
