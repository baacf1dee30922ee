/*
 * Converts an embed's optional parts into a Gson object, skipping nulls and blank strings so
 * absent values produce no keys at all. The thumbnail and image URLs are wrapped in nested {"url":
 * ...} objects, and the footer text and icon share one nested object.
 */
package com.renvivio.client.scan.support.webhook;

import com.google.gson.JsonObject;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Embed payload fragment. All fields are optional; blank values are left out of the JSON.
 */
@Environment(EnvType.CLIENT)
public record EmbedCard(
		String title,
		String description,
		Integer color,
		String thumbnailUrl,
		String imageUrl,
		String footerText,
		String footerIconUrl
) {

	public JsonObject toJson() {
		JsonObject embed = new JsonObject();
		add(embed, "title", title);
		add(embed, "description", description);
		// Only null is skipped here, so a color of 0 is still written.
		if (color != null) embed.addProperty("color", color);
		addNestedUrl(embed, "thumbnail", thumbnailUrl);
		addNestedUrl(embed, "image", imageUrl);
		// Creates the footer object when either footer part is non-null; add() then drops blank
		// parts inside it.
		if (footerText != null || footerIconUrl != null) {
			JsonObject footer = new JsonObject();
			add(footer, "text", footerText);
			add(footer, "icon_url", footerIconUrl);
			embed.add("footer", footer);
		}
		return embed;
	}

	/**
	 * Produces {"key": {"url": value}}, or nothing for null or blank input.
	 */
	private static void addNestedUrl(JsonObject embed, String key, String value) {
		if (value == null || value.isBlank()) return;
		JsonObject nested = new JsonObject();
		nested.addProperty("url", value);
		embed.add(key, nested);
	}

	private static void add(JsonObject json, String key, String value) {
		if (value != null && !value.isBlank()) json.addProperty(key, value);
	}
}
