/*
 * Tests Coord Snapper against a local HttpServer on a free port, whose handler queues each
 * request's method and body and replies 204 with no body. The player looks straight down at a
 * stone block; the facet's key, webhook flag and URL are set, and KeyIn.dispatch sends key
 * presses. The clipboard is checked at once, the post is awaited on the queue, and the chat is
 * polled, because the webhook report arrives only after the request completes.
 */
package com.renvivio.client.scan.facet.extra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvivio.client.scan.Rig;
import com.renvivio.client.scan.option.FlagOption;
import com.renvivio.client.scan.option.KeyOption;
import com.renvivio.client.scan.option.TextOption;
import com.renvivio.client.scan.signal.kind.KeyIn;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_309;
import net.minecraft.class_310;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Coord Snapper copies the block looked at on its key and posts it to a webhook on 127.0.0.1. */
class CoordShotFacetTest {

    @AfterEach
    void off() {
        Rig.off();
    }

    @Test
    void copiesTheBlockLookedAtAndPostsIt() throws Exception {
        BlockingQueue<String> posts = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hook", exchange -> {
            posts.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Status 204 with length -1 sends no response body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            class_310 mc = Rig.client();
            mc.field_1774 = new class_309();
            class_2680 stone = new class_2680(class_2246.field_10340);
            stone.outlineShape = stone.collisionShape = class_265.FULL;
            mc.field_1687.setBlockState(new class_2338(3, 63, -2), stone);
            // Pitch 90 looks straight down from above (3, 63, -2), so that stone is the block
            // looked at.
            mc.field_1724.at(3.5, 64, -1.5).pitch = 90;
            CoordShotFacet facet = Rig.on(CoordShotFacet.class);
            Rig.<KeyOption>option(facet, "key").setValue(75);
            Rig.<FlagOption>option(facet, "webhook").set(true);
            Rig.<TextOption>option(facet, "webhook-url").set("http://127.0.0.1:" + server.getAddress().getPort() + "/hook");

            // Key 74 is not the bound 75, so nothing is copied.
            KeyIn.dispatch(74, 0, 1, 0);
            assertEquals(null, mc.field_1774.clipboard);
            KeyIn.dispatch(75, 0, 1, 0);
            assertEquals("3 63 -2 (Overworld)", mc.field_1774.clipboard);
            String post = posts.poll(10, TimeUnit.SECONDS);
            assertTrue(post.startsWith("POST {\"username\":\"21KID\""), post);
            // The body is JSON, so its line breaks arrive as the escaped sequence backslash-n.
            assertTrue(post.contains("**Coordinates:** `3 63 -2`\\n**Dimension:** Overworld\\n**Server:** Singleplayer"), post);
            // Waits up to 100 × 50 ms, five seconds, for the report.
            for (int i = 0; i < 100 && !Rig.chat().contains("Sent to webhook"); i++) Thread.sleep(50);
            assertTrue(Rig.chat().contains("Copied 3 63 -2 (Overworld)"), Rig.chat());
            assertTrue(Rig.chat().contains("Sent to webhook"), Rig.chat());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
