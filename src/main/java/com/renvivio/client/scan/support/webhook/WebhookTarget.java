/*
 * Holds the destination URL and sender identity for a webhook, with every field trimmed in the
 * compact constructor. The URL must be non-blank or construction fails, while a blank username or
 * avatar falls back to the defaults. isValidUrl is a separate check that callers can run before
 * building a target.
 */
package com.renvivio.client.scan.support.webhook;

import java.net.URI;
import java.net.URISyntaxException;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Sender identity plus destination URL of a webhook. */
@Environment(EnvType.CLIENT)
public record WebhookTarget(
		String url,
		String username,
		String avatarUrl
) {
	public static final String DEFAULT_USERNAME = "21KID";
	public static final String DEFAULT_AVATAR_URL = "https://i.imgur.com/W3cTqvc.png";

	public WebhookTarget {
		// Throws IllegalArgumentException("url cannot be blank") for null, empty or
		// whitespace-only input; the value is not parsed here.
		url = normalizeRequired(url, "url");
		username = normalizeOptional(username, DEFAULT_USERNAME);
		avatarUrl = normalizeOptional(avatarUrl, DEFAULT_AVATAR_URL);
	}

	/**
	 * Passes the defaults explicitly; the compact constructor would supply the same values for
	 * null.
	 */
	public WebhookTarget(String url) {
		this(url, DEFAULT_USERNAME, DEFAULT_AVATAR_URL);
	}

	public static boolean isValidUrl(String value) {
		try {
			URI uri = new URI(value);
			String scheme = uri.getScheme();
			// Requires an http or https scheme in any letter case plus a host, so a value like
			// "mailto:x@y" or a relative path returns false.
			return uri.getHost() != null && ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme));
		} catch (URISyntaxException e) {
			return false;
		}
	}

	/**
	 * Reuses normalizeOptional with a null fallback, so null means "missing" and becomes an
	 * exception.
	 */
	private static String normalizeRequired(String value, String name) {
		String normalized = normalizeOptional(value, null);
		if (normalized == null) throw new IllegalArgumentException(name + " cannot be blank");
		return normalized;
	}

	private static String normalizeOptional(String value, String fallback) {
		if (value == null) return fallback;
		String trimmed = value.trim();
		// Whitespace-only input becomes the fallback; other input is returned trimmed, e.g. " bot
		// " becomes "bot".
		return trimmed.isEmpty() ? fallback : trimmed;
	}
}
