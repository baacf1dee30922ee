/*
 * Maps world X/Z positions onto a 36 by 36 grid of 12,500-block squares centred on the origin, so
 * the grid spans -225,000 to +225,000 on each axis. The static initializer paints each region's
 * rectangles from CELLS into LOOKUP once at class load, storing a packed region-and-index value
 * per square. at() turns a world position into grid coordinates and unpacks the stored value into
 * a Goliath, while square() returns the packed value for grid coordinates directly. REGIONS, RTP
 * and COLORS are parallel arrays indexed by the same region number as CELLS.
 */
package com.renvivio.client.scan.support.shop;

import java.util.Arrays;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * 36x36 grid of Goliath squares per region, with a lookup from world position to the Goliath there.
 */
@Environment(EnvType.CLIENT)
public final class GiantList {
	public static final int GRID = 36;
	public static final int SQUARE = 12_500;
	/**
	 * Half the grid width in blocks (36 * 12,500 / 2), added to a coordinate so the grid's west
	 * and north edges land on grid index 0.
	 */
	public static final int HALF = 225_000;
	/**
	 * Equals the index of "Europe" in REGIONS, which is also the slot holding null in RTP.
	 */
	public static final int EUROPE = 2;

	public static final String[] REGIONS = {"EU Central", "EU West", "Europe", "NA West", "NA East", "Asia", "Oceania"};
	/**
	 * Indexed by region like REGIONS; the Europe slot is null, so callers must handle a missing
	 * value there.
	 */
	public static final String[] RTP = {"eu central", "eu west", null, "west", "east", "asia", "oceania"};
	/**
	 * ARGB ints with full alpha, one per region.
	 */
	public static final int[] COLORS = {0xFF92D050, 0xFF38761D, 0xFFDA70D6, 0xFF4472C4, 0xFF5B9BD5, 0xFFFFC000, 0xFFED7D31};

	/**
	 * One array per region in REGIONS order; each rectangle is {x0, y0, x1, y1} in grid squares
	 * with x1 and y1 exclusive, and its position in the array becomes the Goliath index. If
	 * rectangles overlap, the one painted later wins.
	 */
	public static final int[][][] CELLS = {
		{{12,20,14,24},{14,20,16,24},{16,20,18,24},{18,20,20,24},{20,20,22,24},{22,20,24,22},{26,20,28,24},{28,20,30,24},{30,20,32,22},{22,22,24,24},{24,22,25,24},{25,22,26,24},{12,24,14,28},{14,24,16,28},{16,24,18,28},{18,24,20,28},{20,24,22,28},{22,24,24,28},{24,24,26,28},{26,24,28,26},{28,24,30,26},{30,24,32,28},{26,26,28,28},{0,28,4,29},{8,28,10,30},{10,28,12,32},{12,28,14,30},{14,28,16,30},{16,28,18,30},{18,28,20,30},{20,28,22,30},{22,28,24,30},{24,28,26,30},{26,28,28,32},{28,28,30,30},{30,28,32,30},{32,28,34,30},{0,29,4,30},{0,30,2,32},{2,30,4,32},{16,30,18,32},{18,30,20,32},{22,30,24,32},{24,30,26,32},{32,30,34,32},{34,30,36,32},{0,32,2,34},{28,32,30,36},{32,32,34,36},{0,34,4,36},{30,34,32,36},{34,34,36,36}},
		{{4,20,6,24},{6,20,8,24},{8,20,10,24},{10,20,12,24},{4,24,6,28},{6,24,8,28},{8,24,10,28},{10,24,12,28},{4,28,6,32},{6,28,8,32},{4,32,6,36},{6,32,8,34},{8,32,10,34},{10,32,12,34},{12,32,14,34},{14,32,16,36},{16,32,18,36},{18,32,20,34},{20,32,22,36},{22,32,24,36},{24,32,26,36},{26,32,28,36},{6,34,8,36},{8,34,10,36},{10,34,12,36},{12,34,14,36},{18,34,20,36}},
		{{24,20,26,22},{30,22,32,24},{28,26,30,28},{34,28,36,30},{8,30,10,32},{12,30,14,32},{14,30,16,32},{20,30,22,32},{28,30,30,32},{30,30,32,32},{2,32,4,34},{30,32,32,34},{34,32,36,34}},
		{{4,0,6,4},{6,0,8,4},{8,0,10,4},{10,0,12,4},{12,0,14,4},{14,0,16,4},{4,4,6,8},{6,4,8,8},{8,4,10,8},{10,4,12,8},{12,4,14,8},{14,4,16,8},{4,8,6,12},{6,8,8,12},{8,8,10,12},{10,8,12,12},{12,8,14,12},{14,8,16,12},{12,12,14,16},{14,12,16,16}},
		{{16,0,18,4},{18,0,20,4},{20,0,22,4},{22,0,24,4},{24,0,28,4},{28,0,30,4},{30,0,32,4},{32,0,34,4},{34,0,36,4},{16,4,18,6},{18,4,20,6},{20,4,22,6},{22,4,24,6},{24,4,26,6},{26,4,28,8},{28,4,30,6},{30,4,32,6},{32,4,34,8},{34,4,36,8},{16,6,18,8},{18,6,20,8},{20,6,22,8},{22,6,24,8},{24,6,26,8},{28,6,30,8},{30,6,32,8},{16,8,18,12},{18,8,20,12},{20,8,24,12},{24,8,26,12},{26,8,28,12},{28,8,30,12},{30,8,32,12},{32,8,34,12},{34,8,36,12},{16,12,18,16},{18,12,20,16},{20,12,24,16},{24,12,26,16},{26,12,28,16},{28,12,30,16},{30,12,32,16},{32,12,34,16},{34,12,36,16},{16,16,20,20},{20,16,22,20},{22,16,24,18},{24,16,28,20},{28,16,30,20},{30,16,32,20},{32,16,34,20},{34,16,36,20},{22,18,24,20},{32,20,34,24},{34,20,36,24},{32,24,34,28},{34,24,36,28}},
		{{0,16,2,20},{2,16,4,20},{4,16,6,20},{6,16,8,20},{8,16,10,18},{10,16,12,18},{12,16,14,18},{14,16,16,18},{8,18,10,20},{10,18,12,20},{12,18,14,20},{14,18,16,20},{0,20,2,24},{2,20,4,24},{0,24,2,28},{2,24,4,28}},
		{{0,0,2,2},{2,0,4,4},{0,2,2,4},{0,4,2,6},{2,4,4,8},{0,6,2,8},{0,8,2,10},{2,8,4,12},{0,10,2,12},{0,12,2,14},{2,12,4,16},{4,12,6,16},{6,12,8,16},{8,12,10,16},{10,12,12,16},{0,14,2,16}},
	};

	/**
	 * Indexed [y][x], with -1 marking squares that belong to no rectangle.
	 */
	private static final int[][] LOOKUP = new int[GRID][GRID];
	static {
		// Without this fill, the default 0 would read as region 0, index 0 for every unpainted
		// square.
		for (int[] row : LOOKUP) Arrays.fill(row, -1);
		for (int region = 0; region < CELLS.length; region++) {
			for (int i = 0; i < CELLS[region].length; i++) {
				int[] cell = CELLS[region][i];
				for (int y = cell[1]; y < cell[3]; y++) {
					for (int x = cell[0]; x < cell[2]; x++) {
						// Example: region 3, cell 5 packs to 3005 and unpacks as 3005 / 1000 = 3
						// and 3005 % 1000 = 5. This holds only while a region has fewer than 1000
						// cells.
						LOOKUP[y][x] = region * 1000 + i;
					}
				}
			}
		}
	}

	private GiantList() {}

	public static Goliath at(double x, double z) {
		// floor rather than a plain cast keeps just-negative offsets out of square 0. For example,
		// x = -225,001 gives -0.00008, which floors to -1 and is rejected, while x = 0 gives
		// 225,000 / 12,500 = 18.
		int gx = (int) Math.floor((x + HALF) / SQUARE);
		int gz = (int) Math.floor((z + HALF) / SQUARE);
		if (gx < 0 || gz < 0 || gx >= GRID || gz >= GRID) return null;
		int packed = LOOKUP[gz][gx];
		// Builds a new record on each call; returns null for empty squares and for positions off
		// the grid.
		return packed < 0 ? null : new Goliath(packed / 1000, packed % 1000);
	}

	/**
	 * Takes grid coordinates rather than world ones and returns the raw packed value, or -1 when
	 * off the grid or unpainted.
	 */
	public static int square(int x, int y) {
		return x < 0 || y < 0 || x >= GRID || y >= GRID ? -1 : LOOKUP[y][x];
	}

	@Environment(EnvType.CLIENT)
	public record Goliath(int region, int index) {
		public String label() {
			// Index is shown one-based, so region 1 index 0 reads "EU West 1".
			return REGIONS[region] + " " + (index + 1);
		}
	}
}
