package com.renvivio.client.scan.facet.extra;

import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.facet.FacetGroup;
import com.renvivio.client.scan.option.AmountOption;
import com.renvivio.client.scan.option.ChoiceOption;
import com.renvivio.client.scan.option.FlagOption;
import com.renvivio.client.scan.option.KeyOption;
import com.renvivio.client.scan.option.TextOption;
import com.renvivio.client.scan.say.ChatNote;
import com.renvivio.client.scan.signal.Phase;
import com.renvivio.client.scan.signal.SignalRank;
import com.renvivio.client.scan.signal.kind.KeyIn;
import com.renvivio.client.scan.signal.kind.MouseIn;
import com.renvivio.client.scan.support.BindRules;
import com.renvivio.client.scan.support.ClientBits;
import com.renvivio.client.scan.support.webhook.EmbedCard;
import com.renvivio.client.scan.support.webhook.PayloadMaker;
import com.renvivio.client.scan.support.webhook.WebhookSender;
import com.renvivio.client.scan.support.webhook.WebhookTarget;

import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_310;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4184;
import net.minecraft.class_5321;
import net.minecraft.class_638;
import net.minecraft.class_642;
import net.minecraft.class_746;
import org.lwjgl.glfw.GLFW;

/**
 * Copies block coordinates to the clipboard with one key.
 * <p>
 * Pick a target: a raycast from your eye (or from the camera while
 * freecam is on, see {@link ClientBits#freecamOn()}) to the first block
 * or fluid within range, or your own standing position. Output formats:
 * {@code X Y Z}, {@code X, Y, Z}, or a {@code /tp} command, optionally
 * with the dimension attached. Each copy can also be posted to a webhook.
 */
@Environment(EnvType.CLIENT)
public final class CoordShotFacet extends Facet {

	private static final String TARGET_LOOKED_AT = "Looked At";
	private static final String TARGET_OWN_POSITION = "Own Position";

	private static final String FORMAT_SPACES = "X Y Z";
	private static final String FORMAT_COMMAS = "X, Y, Z";
	private static final String FORMAT_TP = "/tp Command";

	/**
	 * Nudge past the point where the ray leaves the starting block so the
	 * second cast does not hit that block again.
	 */
	private static final double STEP_PAST_BLOCK = 0.001;

	private static final String WEBHOOK_TITLE = "\uD83D\uDCCD Coordinates";
	private static final int WEBHOOK_COLOR = 0x3478F6;

	/**
	 * Single daemon thread for webhook posts, so it never keeps the JVM
	 * alive.
	 */
	private static final ExecutorService WEBHOOK_EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "21KID-CoordSnapper-Webhook");
		thread.setDaemon(true);
		return thread;
	});

	/** The key that triggers the read. */
	private final KeyOption key = addSetting("key", new KeyOption("Key", GLFW.GLFW_KEY_UNKNOWN));

	/**
	 * What to read coordinates from.
	 */
	private final ChoiceOption target = addSetting("target",
			new ChoiceOption("Target", TARGET_LOOKED_AT, TARGET_LOOKED_AT, TARGET_OWN_POSITION));

	/**
	 * Raycast length in blocks.
	 */
	private final AmountOption range = addSetting("range", new AmountOption("Range", 256.0F, 16.0F, 512.0F).step(1.0F));

	/**
	 * Whether the raycast stops at water and lava.
	 */
	private final FlagOption stopAtFluids = addSetting("stop-at-fluids", new FlagOption("Stop at Fluids", false));

	/**
	 * How the coordinates are laid out.
	 */
	private final ChoiceOption format = addSetting("format",
			new ChoiceOption("Format", FORMAT_SPACES, FORMAT_SPACES, FORMAT_COMMAS, FORMAT_TP));

	/**
	 * Whether the dimension is appended to the copied text.
	 */
	private final FlagOption includeDimension = addSetting("include-dimension", new FlagOption("Include Dimension", true));

	/**
	 * Whether the copy is echoed in chat.
	 */
	private final FlagOption confirm = addSetting("confirm", new FlagOption("Chat Confirmation", true));

	/**
	 * Whether each copy is also posted to the webhook below.
	 */
	private final FlagOption webhook = addSetting("webhook", new FlagOption("Webhook", false));

	/**
	 * Webhook endpoint; only shown when {@link #webhook} is on, and
	 * marked private since the URL carries the channel's credential.
	 */
	private final TextOption webhookUrl = addSetting("webhook-url", new TextOption("Webhook URL", ""));

	/**
	 * A key-triggered copy facet (Coord Snapper).
	 *
	 * <p>Registers the settings, conditional visibility, and marks the webhook URL
	 * private. The actual key/mouse reading happens in {@link #onEnable()}.</p>
	 */
	public CoordShotFacet() {
		super("coord-snapper", "Coord Snapper",
				"Copies the coordinates you look at or stand on with one key.",
				FacetGroup.MISC);
		// Range and fluid stopping only affect the raycast, so they are hidden for Own Position.
		range.visibleWhen(() -> target.is(TARGET_LOOKED_AT));
		stopAtFluids.visibleWhen(() -> target.is(TARGET_LOOKED_AT));
		FlagOption notifyOption = usesNotifications();
		confirm.visibleWhen(notifyOption::get);
		webhookUrl.visibleWhen(webhook::get);
		webhookUrl.privateValue();
	}

	/** Listen for the trigger key and/or mouse button while enabled. */
	@Override
	public void onEnable() {
		on(KeyIn.TYPE, Phase.PRE, SignalRank.HIGH, this::onKey);
		on(MouseIn.TYPE, Phase.PRE, SignalRank.HIGH, this::onMouse);
	}

	/**
	 * A key went down/up — act on presses.
	 *
	 * @param in the key signal
	 */
	private void onKey(KeyIn in) {
		// Releases and key repeats are ignored, so holding the key copies only once.
		if (in.action == GLFW.GLFW_PRESS) {
			onPress(in.key);
		}
	}

	/**
	 * A mouse button went down — act on presses.
	 *
	 * @param in the mouse signal
	 */
	private void onMouse(MouseIn in) {
		if (in.action == GLFW.GLFW_PRESS) {
			// Mouse buttons are bound as MOUSE_OFFSET + button index.
			onPress(BindRules.MOUSE_OFFSET + in.button);
		}
	}

	/**
	 * React when the bound key is pressed: snap coords if in a world.
	 *
	 * @param input the pressed key or mouse-button code
	 */
	private void onPress(int input) {
		// Only the bound key acts, and never while a screen is open.
		int value = key.value();
		// The key defaults to GLFW_KEY_UNKNOWN. The bindability check keeps an unset key from
		// matching any input.
		if (!BindRules.isBindable(value) || input != value) {
			return;
		}
		class_310 client = class_310.method_1551();
		// snap dereferences both the player and the world, so a missing one ends the press here.
		if (client.field_1755 != null || client.field_1724 == null || client.field_1687 == null) {
			return;
		}
		snap(client, client.field_1724, client.field_1687);
	}

	/**
	 * Resolve the target, format it, write it to the clipboard, and
	 * optionally confirm in chat and post to the webhook.
	 *
	 * @param client the client (clipboard owner)
	 * @param player the local player (raycast origin, own position)
	 * @param world  the client world (raycast context, dimension id)
	 */
	private void snap(class_310 client, class_746 player, class_638 world) {
		class_2338 pos;
		if (target.is(TARGET_OWN_POSITION)) {
			// Own position is used as it is, with no lift, even in /tp format.
			pos = player.method_24515();
		} else {
			pos = raycast(client, player, world);
			if (pos == null) {
				ChatNote.send(this, ChatNote.body().danger("Nothing copied")
						.text(": no loaded block within ").value(range.getInt())
						.text(" blocks of your aim"));
				return;
			}
			// The lift applies only to raycast hits in /tp format. The lifted position is also the
			// one posted to the webhook.
			if (format.is(FORMAT_TP)) {
				// Teleport on top of the hit block rather than into it.
				pos = pos.method_10084();
			}
		}
		String coords = formatCoords(pos, world.method_27983());
		// The clipboard is written first, so a failed or skipped webhook post never undoes the
		// copy.
		client.field_1774.method_1455(coords);
		if (confirm.get()) {
			ChatNote.send(this, ChatNote.body().good("Copied").text(" ").value(coords));
		}
		if (webhook.get()) {
			sendWebhook(client, player, pos, world.method_27983());
		}
	}

	/**
	 * Post the coordinates to the configured webhook, off the client
	 * thread. The URL is re-read and validated at snap time so a mistype
	 * gets a message, not a silent miss.
	 *
	 * @param client    the client (server label for the embed)
	 * @param player    the local player (name for the embed)
	 * @param pos       the resolved block coordinate
	 * @param dimension the dimension it was taken in
	 */
	private void sendWebhook(class_310 client, class_746 player, class_2338 pos,
			class_5321<class_1937> dimension) {
		// The config persists as entered — validate the trimmed URL.
		String url = webhookUrl.get().trim();
		// An empty or whitespace-only URL skips the post with a warning. The copy has already
		// happened.
		if (url.isEmpty()) {
			ChatNote.send(this, ChatNote.body().text("Webhook URL is ").warn("not set"));
			return;
		}
		if (!WebhookTarget.isValidUrl(url)) {
			ChatNote.send(this, ChatNote.body().text("Webhook URL is ").danger("invalid"));
			return;
		}
		class_642 server = client.method_1558();
		// A null server entry or a null label both fall back to "Singleplayer".
		String serverLabel = (server != null && server.field_3752 != null) ? server.field_3752 : "Singleplayer";
		// The coordinates sit inside an inline-code span; the server label and
		// player name can carry markdown characters, so they are escaped.
		StringBuilder description = new StringBuilder()
				.append("**Coordinates:** `")
				.append(String.format(Locale.ROOT, "%d %d %d",
						pos.method_10263(), pos.method_10264(), pos.method_10260()))
				.append("`\n**Dimension:** ").append(dimensionName(dimension))
				.append("\n**Server:** ").append(escapeMarkdown(serverLabel))
				.append("\n**Player:** ").append(escapeMarkdown(player.method_5477().getString()))
				// Epoch seconds as a relative timestamp tag, rendered by the receiver.
				.append("\n**Time:** <t:").append(System.currentTimeMillis() / 1000L).append(":R>");
		PayloadMaker payload = new PayloadMaker()
				.addEmbed(new EmbedCard(WEBHOOK_TITLE, description.toString(), WEBHOOK_COLOR,
						null, null, "Sent by 21KID", null));
		// This local shadows the target setting field. Inside the lambda below, target means the
		// webhook destination.
		WebhookTarget target = new WebhookTarget(url);
		// Read here on the client thread at snap time, so toggling confirmation while a post is in
		// flight does not change that post's message.
		boolean confirmOn = confirm.get();
		// With one worker thread, posts go out one at a time in the order they were snapped. The
		// chat notes below are sent from that worker thread.
		WEBHOOK_EXECUTOR.execute(() -> {
			boolean ok;
			try {
				ok = WebhookHolder.SERVICE.send(target, payload);
			} catch (LinkageError | RuntimeException ignored) {
				ok = false;
			}
			if (!ok) {
				ChatNote.send(this, ChatNote.body().text("Webhook ").danger("failed")
						.text(" (see the log for details)"));
			} else if (confirmOn) {
				ChatNote.send(this, ChatNote.body().text("Sent to ").good("webhook"));
			}
		});
	}

	/**
	 * Escape markdown metacharacters so server/player names render
	 * literally ({@code _}/{@code *} would otherwise italicize).
	 *
	 * @param s the raw text
	 * @return the text with each markdown character backslash-escaped
	 */
	private static String escapeMarkdown(String s) {
		// The extra 8 characters leave room for a few escapes. The builder grows if more are
		// needed.
		StringBuilder builder = new StringBuilder(s.length() + 8);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Backslash is escaped too, so a backslash in the input cannot escape the character
			// after it. For example, a_b becomes a\_b.
			if (c == '\\' || c == '*' || c == '_' || c == '~' || c == '`' || c == '|') {
				builder.append('\\');
			}
			builder.append(c);
		}
		return builder.toString();
	}

	/**
	 * Find the block the view ray hits within range. Uses the camera
	 * transform under freecam, the player's eye otherwise. If the ray
	 * starts inside a block's shape, it is re-cast from just past where
	 * it leaves that block, so the starting block is not reported.
	 *
	 * @param client the client (camera when freecam is on)
	 * @param player the local player (ray origin otherwise)
	 * @param world  the client world (block lookups)
	 * @return the hit block's position, or {@code null} if nothing in range
	 */
	private class_2338 raycast(class_310 client, class_746 player, class_638 world) {
		class_243 start;
		class_243 direction;
		if (ClientBits.freecamOn()) {
			// The camera relocated: measure from where it actually is,
			// rather than from the body standing still.
			class_4184 cam = client.field_1773.method_19418();
			start = cam.method_71156();
			direction = class_243.method_1030(cam.method_19329(), cam.method_19330());
		} else {
			start = player.method_5836(1F);
			direction = player.method_5828(1F);
		}
		// For example, with range 256 and a ray pointing along +x from x = 0, the end is at x =
		// 256.
		class_243 end = start.method_1019(direction.method_1021(range.get()));
		class_3959.class_242 fluids = stopAtFluids.get()
				? class_3959.class_242.field_1347
				: class_3959.class_242.field_1348;
		class_3959 context = new class_3959(start, end, class_3959.class_3960.field_17559, fluids, player);
		// The block containing the start point. For example, a start of (10.5, 64.6, -3.2) gives
		// block (10, 64, -4).
		class_2338 startBlock = class_2338.method_49638(start);
		if (startsInside(context, world, startBlock, start)) {
			// Cast backwards from the end to find where the ray leaves the block.
			Optional<class_243> exit = new class_238(startBlock).method_992(end, start);
			// If no exit point is found, nothing is reported. The original cast is not retried.
			if (exit.isEmpty()) {
				return null;
			}
			// The new start is the exit point plus 0.001 along the ray. For example, an exit at x
			// = 10.0 while moving in +x restarts at x = 10.001. The end point stays the same, so
			// the usable range shrinks by the distance already covered inside the starting block.
			context = new class_3959(exit.get().method_1019(direction.method_1021(STEP_PAST_BLOCK)), end,
					class_3959.class_3960.field_17559, fluids, player);
		}
		class_3965 hit = world.method_17742(context);
		// Only the one hit type compared here yields a position. Any other result returns null,
		// which snap reports as nothing copied.
		return hit.method_17783() == class_239.class_240.field_1332 ? hit.method_17777() : null;
	}

	/**
	 * Whether the block or fluid shape at the start block contains the
	 * start point.
	 *
	 * @param context the ray to test
	 * @param world   the world (block lookups)
	 * @param pos     the block position containing the start point
	 * @param start   the ray start point
	 * @return whether the start point is inside any of the block's shapes
	 */
	private static boolean startsInside(class_3959 context, class_638 world, class_2338 pos, class_243 start) {
		// Both shapes come from the context, so whether starting inside a fluid counts follows the
		// same fluid setting as the cast.
		return contains(context.method_17748(world.method_8320(pos), world, pos), pos, start)
				|| contains(context.method_17749(world.method_8316(pos), world, pos), pos, start);
	}

	/**
	 * Whether any of a voxel shape's boxes (shifted to the block's world
	 * position) contains a point.
	 *
	 * @param shape the block's voxel shape
	 * @param pos   the block's position
	 * @param point the point to test
	 * @return whether the point is inside any box
	 */
	private static boolean contains(class_265 shape, class_2338 pos, class_243 point) {
		for (class_238 box : shape.method_1090()) {
			if (box.method_996(pos).method_1006(point)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Render the coordinates in the configured format.
	 *
	 * @param pos       the coordinate
	 * @param dimension the dimension it was taken in
	 * @return the clipboard text
	 */
	private String formatCoords(class_2338 pos, class_5321<class_1937> dimension) {
		int x = pos.method_10263();
		int y = pos.method_10264();
		int z = pos.method_10260();
		boolean includeDim = includeDimension.get();
		String text;
		switch (format.get()) {
			// For example, "/execute in minecraft:the_nether run tp @s 10 65 -4", or "/tp 10 65
			// -4" without the dimension.
			case FORMAT_TP -> text = includeDim
					// /tp works cross-dimension only through /execute ... in <dim>.
					? String.format(Locale.ROOT, "/execute in %s run tp @s %d %d %d",
					dimension.method_29177(), x, y, z)
					: String.format(Locale.ROOT, "/tp %d %d %d", x, y, z);
			case FORMAT_COMMAS -> text = String.format(Locale.ROOT, "%d, %d, %d", x, y, z)
					+ dimensionSuffix(dimension, includeDim);
			// Covers FORMAT_SPACES and any value not matched above.
			default -> text = String.format(Locale.ROOT, "%d %d %d", x, y, z)
					+ dimensionSuffix(dimension, includeDim);
		}
		return text;
	}

	/**
	 * The space-prefixed friendly dimension name, or nothing when the
	 * setting is off.
	 *
	 * @param dimension     the dimension
	 * @param withDimension whether to include it
	 * @return the suffix text
	 */
	private static String dimensionSuffix(class_5321<class_1937> dimension, boolean withDimension) {
		// For example, "10 64 -4" becomes "10 64 -4 (Nether)".
		return withDimension ? " (" + dimensionName(dimension) + ")" : "";
	}

	/**
	 * Friendly name for the three vanilla dimensions, namespaced id
	 * otherwise.
	 *
	 * @param dimension the dimension
	 * @return the display name
	 */
	private static String dimensionName(class_5321<class_1937> dimension) {
		if (class_1937.field_25179.equals(dimension)) {
			return "Overworld";
		}
		if (class_1937.field_25180.equals(dimension)) {
			return "Nether";
		}
		// Any dimension other than these three shows its namespaced id.
		return class_1937.field_25181.equals(dimension) ? "End" : dimension.method_29177().toString();
	}

	/**
	 * Holds the webhook transport, created lazily the first time a send
	 * touches this class.
	 */
	@Environment(EnvType.CLIENT)
	static final class WebhookHolder {

		/** Created on first send. */
		static final WebhookSender SERVICE = new WebhookSender();

		/** No instances. */
		private WebhookHolder() {
		}
	}
}
