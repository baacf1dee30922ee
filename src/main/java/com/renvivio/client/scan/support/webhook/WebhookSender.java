/*
 * Builds a payload from a PayloadMaker and posts it as JSON over one shared HttpClient, reporting
 * success as a boolean. Build errors, non-2xx statuses and I/O failures are all logged and turned
 * into false rather than thrown.
 */
package com.renvivio.client.scan.support.webhook;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Posts webhook payloads with the JDK HttpClient. {@link #send} blocks until the response arrives.
 */
@Environment(EnvType.CLIENT)
public final class WebhookSender {
	private static final Logger LOGGER = LoggerFactory.getLogger("21KID");
	private final HttpClient httpClient;

	/**
	 * The 8-second connect timeout applies to every request sent through this instance.
	 */
	public WebhookSender() {
		this.httpClient = HttpClient.newBuilder()
				.connectTimeout(Duration.ofSeconds(8))
				.build();
	}

	public boolean send(WebhookTarget target, PayloadMaker payloadMaker) {
		JsonObject payload;
		try {
			// Catching RuntimeException turns the IllegalStateException thrown for an empty
			// payload into a false result.
			payload = payloadMaker.build(target);
		} catch (RuntimeException e) {
			LOGGER.warn("[21KID] Failed to build webhook payload", e);
			return false;
		}

		HttpRequest request = HttpRequest.newBuilder(URI.create(target.url()))
				.timeout(Duration.ofSeconds(10))
				.header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString(payload.toString()))
				.build();

		try {
			// The response body is discarded; only the status code is used.
			HttpResponse<Void> response = httpClient.send(request, HttpResponse.BodyHandlers.discarding());
			if (response.statusCode() >= 200 && response.statusCode() < 300) return true;
			LOGGER.warn("[21KID] Webhook request failed with status {}", response.statusCode());
		} catch (InterruptedException | IOException e) {
			// Restores the interrupt flag that catching InterruptedException cleared, so callers
			// up the stack can still see it.
			if (e instanceof InterruptedException) Thread.currentThread().interrupt();
			LOGGER.warn("[21KID] Webhook request failed", e);
		}
		return false;
	}
}
