package com.renvivio.client.scan.assist.misc;

import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2281;
import net.minecraft.class_2312;
import net.minecraft.class_2315;
import net.minecraft.class_2323;
import net.minecraft.class_2349;
import net.minecraft.class_2350;
import net.minecraft.class_2363;
import net.minecraft.class_2426;
import net.minecraft.class_2429;
import net.minecraft.class_2482;
import net.minecraft.class_2510;
import net.minecraft.class_2533;
import net.minecraft.class_2541;
import net.minecraft.class_2665;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2769;
import net.minecraft.class_2771;
import net.minecraft.class_3708;
import net.minecraft.class_5000;
import net.minecraft.class_5778;
import net.minecraft.class_8886;

/** Compares block states to decide whether a target state is placed or still needs clicks. */
@Environment(EnvType.CLIENT)
public final class StateFacing {
	/** Properties that must match for a block to count as placed. */
	private static final Set<class_2769<?>> PLACED = Set.<class_2769<?>>of(
			class_2741.field_12525,
			class_2741.field_12481,
			class_2741.field_12545,
			class_2741.field_28062,
			class_2741.field_12496,
			class_2741.field_12529,
			class_2741.field_12518,
			class_2741.field_12533,
			class_2741.field_12485,
			class_2741.field_12532,
			class_2741.field_12555,
			class_2741.field_23333,
			class_2741.field_12520,
			class_2741.field_12506,
			class_2741.field_12483,
			class_2741.field_17104,
			class_2741.field_16561);

	/** Properties that can be changed by clicking the placed block. */
	private static final Set<class_2769<?>> CLICKED = Set.of(
			class_2741.field_12494,
			class_2741.field_12534,
			class_2741.field_12524,
			class_2741.field_12537,
			class_2741.field_12501);

	/** Blocks that are compared as their mapped counterpart. */
	private static final Map<class_2248, class_2248> TIPS = Map.of(
			class_2246.field_10463, class_2246.field_9993,
			class_2246.field_23079, class_2246.field_23078,
			class_2246.field_22124, class_2246.field_22123,
			class_2246.field_28676, class_2246.field_28675);

	private StateFacing() {
	}

	/** Block used when comparing placements. */
	public static class_2248 plant(class_2248 block) {
		// Blocks without an entry in the map compare as themselves.
		return TIPS.getOrDefault(block, block);
	}

	/** {@code true} when {@code current} already represents {@code target}'s placement. */
	public static boolean placed(class_2680 current, class_2680 target) {
		if (plant(current.method_26204()) != plant(target.method_26204())) {
			return false;
		}
		// Properties the current state lacks are skipped, so a missing property never fails the
		// match.
		for (class_2769<?> property : target.method_28501()) {
			if (!current.method_28498(property)) {
				continue;
			}
			// Clickable properties are not compared here. They are checked only by done(), which
			// is what lets needsClicks() tell the two states apart.
			if (PLACED.contains(property) || faceProperty(target, property)) {
				if (!current.method_11654(property).equals(target.method_11654(property))) {
					return false;
				}
			}
		}
		return true;
	}

	/** Placed and every clickable property matches the target. */
	public static boolean done(class_2680 current, class_2680 target) {
		// done() implies placed(), so needsClicks() is true only between the two.
		if (!placed(current, target)) {
			return false;
		}
		for (class_2769<?> property : target.method_28501()) {
			if (clickable(target, property) && current.method_28498(property)
					&& !current.method_11654(property).equals(target.method_11654(property))) {
				return false;
			}
		}
		return true;
	}

	/** Placement exists but an interaction pass is still owed. */
	public static boolean needsClicks(class_2680 current, class_2680 target) {
		return placed(current, target) && !done(current, target);
	}

	/** Whether {@code current} can still become {@code target} without replacing it. */
	public static boolean wouldFit(class_2680 current, class_2680 target, boolean strict) {
		if (plant(current.method_26204()) != plant(target.method_26204())) {
			return false;
		}
		for (class_2769<?> property : target.method_28501()) {
			if (!current.method_28498(property)) {
				continue;
			}
			// In strict mode this property is ignored entirely.
			if (strict && property == class_2741.field_12506) {
				continue;
			}
			// A double-slab target accepts either half, because the second item can complete it.
			if (property == class_2741.field_12485
					&& target.method_11654(class_2741.field_12485) == class_2771.field_12682) {
				continue;
			}
			if (faceProperty(target, property)) {
				// A connection the target lacks rules the block out. A connection the target wants
				// but the block lacks can still form later, so it passes.
				if ((Boolean) current.method_11654(property) && !(Boolean) target.method_11654(property)) {
					return false;
				}
			} else if (PLACED.contains(property)
					&& !current.method_11654(property).equals(target.method_11654(property))) {
				return false;
			}
		}
		return true;
	}

	/** A half slab already in place needs only one more item to become the target double slab. */
	public static boolean slabHalf(class_2680 current, class_2680 target) {
		// This compares the exact blocks without the plant() mapping. It requires the current
		// block to be the same slab, so reading the slab property cannot fail.
		return target.method_26204() instanceof class_2482
				&& current.method_26204() == target.method_26204()
				&& target.method_11654(class_2741.field_12485) == class_2771.field_12682
				&& current.method_11654(class_2741.field_12485) != class_2771.field_12682;
	}

	/** Number of items needed to turn {@code current} into {@code target}. */
	public static int itemsNeeded(class_2680 current, class_2680 target) {
		// A double-slab target costs 2 items from scratch and 1 when a half is already in place.
		// Every other target costs 1.
		return target.method_26204() instanceof class_2482
				&& target.method_11654(class_2741.field_12485) == class_2771.field_12682 ? slabHalf(current, target) ? 1 : 2 : 1;
	}

	/** Whether a property is safe and possible for a block click to change. */
	public static boolean clickable(class_2680 target, class_2769<?> property) {
		if (!CLICKED.contains(property)) {
			return false;
		}
		// Every clickable property except this one is allowed on any block. This one is limited to
		// three block kinds and excludes two specific blocks.
		if (property != class_2741.field_12537) {
			return true;
		}
		class_2248 block = target.method_26204();
		return block != class_2246.field_9973
				&& block != class_2246.field_10453
				&& (block instanceof class_2323
				|| block instanceof class_2533
				|| block instanceof class_2349);
	}

	/** Which direction to look in for the target, or {@code null}. */
	public static class_2350 lookFor(class_2680 target) {
		class_2248 block = target.method_26204();
		if (block instanceof class_8886) {
			// This branch is the only one that goes through the cast property before taking the
			// opposite direction.
			return ((class_5000) target.method_11654(class_2741.field_23333)).method_26426().method_10153();
		}
		if (block instanceof class_2426) {
			return target.method_11654(class_2741.field_12525);
		}
		if (block instanceof class_2665
				|| block instanceof class_2315
				|| block instanceof class_3708) {
			return target.method_11654(class_2741.field_12525).method_10153();
		}
		return null;
	}

	/** Horizontal direction to look in for the target, or {@code null}. */
	public static class_2350 flatLookFor(class_2680 target) {
		// Targets without this property are never given a horizontal direction.
		if (!target.method_28498(class_2741.field_12481)) {
			return null;
		}
		class_2248 block = target.method_26204();
		class_2350 facing = target.method_11654(class_2741.field_12481);
		if (block instanceof class_2281
				|| block instanceof class_2363
				|| block instanceof class_2312) {
			return facing.method_10153();
		}
		if (block instanceof class_2510
				|| block instanceof class_2323
				|| block instanceof class_2349) {
			return facing;
		}
		return null;
	}

	/** Boolean side-connection property of a connecting block. */
	private static boolean faceProperty(class_2680 target, class_2769<?> property) {
		class_2248 block = target.method_26204();
		return (block instanceof class_5778 || block instanceof class_2541)
				&& property instanceof class_2746
				&& class_2429.field_11329.containsValue(property);
	}
}
