/*
 * Runs WebhookSender against a loopback HTTP server. The server records every request's method,
 * content type and body, answers 500 on /fail, and answers 204 on any other path. The tests then
 * parse the recorded JSON to see which payload and target fields were sent and which were left
 * out. They also confirm that a blank payload never reaches the server.
 */
package com.renvivio.client.scan.support.webhook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WebhookSenderTest {
    private HttpServer server;
    private final List<String> bodies = new ArrayList<>();
    private String base;

    @BeforeEach
    void start() throws Exception {
        // Port 0 lets the OS choose a free port. base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The handler runs on the server's own thread, so appends to bodies are synchronized.
            synchronized (bodies) {
                bodies.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                        + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
            // The -1 length sends the status with no response body. Only the path /fail gets 500.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 204, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterEach
    void stop() {
        // A delay of 0 shuts the server down at once, so the next test can start its own server.
        server.stop(0);
    }

    @Test
    void postsThePayloadJsonAndReadsTheStatus() {
        WebhookSender sender = new WebhookSender();
        PayloadMaker payload = new PayloadMaker().content("hi")
                .addEmbed(new EmbedCard("Coords", "x 1", 0xFF0000, null, " ", "21KID", null));
        assertTrue(sender.send(new WebhookTarget(base + "/ok", " ", null), payload));
        // A 500 answer makes send return false, although the request was still delivered and
        // recorded.
        assertFalse(sender.send(new WebhookTarget(base + "/fail"), payload));

        assertEquals(2, bodies.size());
        String first = bodies.get(0);
        assertTrue(first.startsWith("POST application/json {"));
        // The recorded line starts with the method and content type, so JSON parsing begins at the
        // first brace.
        JsonObject json = JsonParser.parseString(first.substring(first.indexOf('{'))).getAsJsonObject();
        assertEquals("21KID", json.get("username").getAsString());
        assertEquals(WebhookTarget.DEFAULT_AVATAR_URL, json.get("avatar_url").getAsString());
        assertEquals("hi", json.get("content").getAsString());
        JsonObject embed = json.getAsJsonArray("embeds").get(0).getAsJsonObject();
        assertEquals("Coords", embed.get("title").getAsString());
        assertEquals(0xFF0000, embed.get("color").getAsInt());
        // The null image given to the card produces no "image" key at all.
        assertFalse(embed.has("image"));
        assertEquals("21KID", embed.getAsJsonObject("footer").get("text").getAsString());
    }

    @Test
    void blankPayloadIsRefusedWithoutARequest() {
        // Content made only of whitespace counts as blank, so send returns false and the server
        // records nothing.
        assertFalse(new WebhookSender().send(new WebhookTarget(base + "/ok"), new PayloadMaker().content("  ")));
        assertEquals(0, bodies.size());
    }
}
