package com.renvivio.client.scan.assist.misc;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

/** Vector helpers: ray tracing, face orientation, eye-visibility checks. */
@Environment(EnvType.CLIENT)
public final class PlaceMath {
	private PlaceMath() {
	}

	/** Center point of the given face of the block at {@code pos}. */
	public static class_243 faceCenterCursor(class_2338 pos, class_2350 face) {
		// Each face component is -1, 0 or 1, so adding half of it moves the block centre exactly
		// onto that face's plane, e.g. centre y 64.5 plus 0.5 gives 65.0 for an upward face.
		class_243 center = pos.method_46558();
		return center.method_1031(
				face.method_10148() * 0.5,
				face.method_10164() * 0.5,
				face.method_10165() * 0.5);
	}

	/** Vanilla-formatted yaw/pitch from {@code from} looking at {@code to}. */
	public static float[] calcRotation(class_243 from, class_243 to) {
		double dx = to.field_1352 - from.field_1352;
		double dy = to.field_1351 - from.field_1351;
		double dz = to.field_1350 - from.field_1350;
		double horizontal = Math.sqrt(dx * dx + dz * dz);
		// Yaw is 0 when the target lies straight along +z; dx = -1, dz = 0 gives 90.
		float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
		// Pitch is negative when the target is above the eye: dy = 1 over a horizontal distance of
		// 1 gives -45.
		float pitch = (float) Math.toDegrees(-Math.atan2(dy, horizontal));
		// Pitch is clamped to [-90, 90] so the result stays within the looking range.
		return new float[] { class_3532.method_15393(yaw), class_3532.method_15363(pitch, -90f, 90f) };
	}

	/** Raycast the current eye position along a yaw/pitch direction. */
	public static class_3965 rayTraceTowards(class_1657 player, float yaw, float pitch, double reach) {
		return rayTraceFrom(player, getEyePos(player), yaw, pitch, reach);
	}

	/** Raycast from an explicit eye position along a yaw/pitch direction. */
	public static class_3965 rayTraceFrom(class_1657 player, class_243 eye, float yaw, float pitch, double reach) {
		class_310 mc = class_310.method_1551();
		// Returns null before any ray is built while this field is unset; callers must handle
		// null.
		if (mc.field_1687 == null) {
			return null;
		}
		double yawRad = Math.toRadians(yaw);
		double pitchRad = Math.toRadians(pitch);
		double cosPitch = Math.cos(pitchRad);
		double sinPitch = Math.sin(pitchRad);
		// The components have length 1 for any yaw and pitch, so the ray ends exactly reach blocks
		// from the eye.
		double dx = -Math.sin(yawRad) * cosPitch;
		double dy = -sinPitch;
		double dz = Math.cos(yawRad) * cosPitch;
		class_243 target = eye.method_1019(new class_243(dx, dy, dz).method_1021(reach));
		return mc.field_1687.method_17742(new class_3959(eye, target,
				class_3959.class_3960.field_17559, class_3959.class_242.field_1348, player));
	}

	/** Eye position of the player. */
	public static class_243 getEyePos(class_1657 player) {
		return new class_243(player.method_23317(), player.method_23320(), player.method_23321());
	}

	/** Face to click on the neighbouring block: the opposite of the given direction. */
	public static class_2350 getClickFace(class_2350 direction) {
		return direction.method_10153();
	}

	/** Side of the target whose solid neighbour faces the eye the most, or {@code null}. */
	public static class_2350 getPlaceSide(class_2338 target, class_243 eye) {
		class_310 mc = class_310.method_1551();
		if (mc.field_1687 == null) {
			return null;
		}

		class_2350 best = null;
		// Starting at the lowest double lets the first usable side always win. Because the
		// comparison is strict, ties keep the earlier side in values() order.
		double bestScore = -Double.MAX_VALUE;
		for (class_2350 side : class_2350.values()) {
			class_2338 support = target.method_10093(side);
			class_2680 supportState = mc.field_1687.method_8320(support);
			// A neighbour is skipped when either check reports it empty, so only neighbours with a
			// collision shape can be clicked against.
			if (supportState.method_26215() || supportState.method_26220(mc.field_1687, support).method_1110()) {
				continue;
			}
			// The score is how far the eye sits past the neighbour's centre along the side's
			// direction. With the side pointing +x and the eye 3 blocks beyond that centre, the
			// score is 3.
			class_243 viewVector = eye.method_1020(support.method_46558());
			double score = viewVector.field_1352 * side.method_10148()
					+ viewVector.field_1351 * side.method_10164()
					+ viewVector.field_1350 * side.method_10165();
			if (score > bestScore) {
				bestScore = score;
				best = side;
			}
		}
		return best;
	}

	/** Blocks with an axis accept only faces on that axis; other blocks accept any face. */
	public static boolean faceMatchesAxis(class_2680 state, class_2350 face) {
		if (!state.method_28498(class_2741.field_12496)) {
			return true;
		}
		return state.method_11654(class_2741.field_12496) == face.method_10166();
	}

	/** {@code true} when the eye lies in front of the plane of the requested face. */
	public static boolean isFaceVisibleToEye(class_2338 pos, class_2350 face, class_243 eye) {
		// The eye must clear the plane by 0.05. For a block at coordinate 10 this means the eye is
		// below 9.95 or above 11.05 on that face's axis, so an eye lying on the plane counts as
		// not visible.
		double epsilon = 0.05;
		return switch (face) {
		case field_11043 -> eye.field_1350 < pos.method_10260() - epsilon;
		case field_11035 -> eye.field_1350 > pos.method_10260() + 1.0 + epsilon;
		case field_11039 -> eye.field_1352 < pos.method_10263() - epsilon;
		case field_11034 -> eye.field_1352 > pos.method_10263() + 1.0 + epsilon;
		case field_11036 -> eye.field_1351 > pos.method_10264() + 1.0 + epsilon;
		case field_11033 -> eye.field_1351 < pos.method_10264() - epsilon;
		};
	}
}
