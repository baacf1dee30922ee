package com.renvivio.client.scan.assist.stock;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10185;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_746;

/** Decides when the player has come to rest before placement. */
@Environment(EnvType.CLIENT)
public final class BagSettle {
	private static final double STOPPED = 0.0025;
	/**
	 * This is 25 times tighter than STOPPED. settle() therefore waits for near-complete rest
	 * before its ground check.
	 */
	private static final double HALTED = 1.0E-4;

	private BagSettle() {
	}

	/** {@code true} when no movement input is active. */
	public static boolean idle(class_746 player) {
		class_10185 input = player.field_3913.field_54155;
		return !moving(input) && !input.comp_3164();
	}

	/** {@code true} when idle, on the ground and nearly stopped. */
	public static boolean still(class_746 player) {
		return idle(player)
				&& player.method_24828()
				&& player.method_18798().method_37268() < STOPPED;
	}

	/** Releases held keys and reports when placement may run; {@code false} waits for movement to stop. */
	public static boolean settle(class_310 mc, class_746 player) {
		if (still(player)) {
			return true;
		}
		class_315 options = mc.field_1690;
		// Keys are released before the motion check, so the next tick's input already has no
		// movement.
		options.field_1894.method_23481(false);
		options.field_1881.method_23481(false);
		options.field_1913.method_23481(false);
		options.field_1849.method_23481(false);
		options.field_1903.method_23481(false);
		options.field_1867.method_23481(false);
		options.field_1904.method_23481(false);
		options.field_1886.method_23481(false);
		if (moving(player.field_3913.field_54155)
				|| !player.method_24828()
				|| player.method_18798().method_37268() >= HALTED) {
			return false;
		}
		// With no collision shape just below the feet, placement may run without meeting still().
		if (!overGround(player)) {
			return true;
		}
		// Only when standing on a solid block is this key also released, and the call waits a
		// further tick.
		options.field_1832.method_23481(false);
		return false;
	}

	private static boolean moving(class_10185 input) {
		return input.comp_3159()
				|| input.comp_3160()
				|| input.comp_3161()
				|| input.comp_3162()
				|| input.comp_3163()
				|| input.comp_3165();
	}

	/** {@code true} when the block just below the feet has a collision shape. */
	private static boolean overGround(class_746 player) {
		// The point 0.05 below the feet lands in the block underneath: feet at y 64.0 sample y
		// 63.95, which is block 63.
		class_2338 below = class_2338.method_49637(player.method_23317(), player.method_23318() - 0.05D, player.method_23321());
		return !player.method_73183()
				.method_8320(below)
				.method_26220(player.method_73183(), below)
				.method_1110();
	}
}
