/*
 * Collects optional message text and embeds, then build() assembles the final JSON object for a
 * given target. Callers chain content() and addEmbed() in any order before calling build(), which
 * can be called again later and reflects whatever has been added so far.
 */
package com.renvivio.client.scan.support.webhook;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Fluent builder for webhook JSON payloads made of optional content and {@link EmbedCard}s.
 */
@Environment(EnvType.CLIENT)
public final class PayloadMaker {
	private final List<EmbedCard> embeds = new ArrayList<>();
	/**
	 * Stays null until content() is called; blank values are kept here but omitted from the JSON.
	 */
	private String content;

	public PayloadMaker content(String content) {
		this.content = content;
		return this;
	}

	public PayloadMaker addEmbed(EmbedCard embed) {
		// Null embeds are ignored, so they never reach toJson() in build().
		if (embed != null) embeds.add(embed);
		return this;
	}

	public JsonObject build(WebhookTarget target) {
		// Fails when there is neither non-blank content nor any embed, since such a payload would
		// carry no message.
		if ((content == null || content.isBlank()) && embeds.isEmpty())
			throw new IllegalStateException("Webhook payload must include content or at least one embed");

		JsonObject root = new JsonObject();
		// Username and avatar always come from the target, which has already replaced blank values
		// with its defaults.
		root.addProperty("username", target.username());
		root.addProperty("avatar_url", target.avatarUrl());
		if (content != null && !content.isBlank()) root.addProperty("content", content);
		if (!embeds.isEmpty()) {
			JsonArray embedArray = new JsonArray();
			// Embeds keep the order in which they were added.
			for (EmbedCard embed : embeds) embedArray.add(embed.toJson());
			root.add("embeds", embedArray);
		}
		return root;
	}
}
