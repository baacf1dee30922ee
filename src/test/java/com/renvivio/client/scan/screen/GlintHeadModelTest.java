package com.renvivio.client.scan.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class GlintHeadModelTest {
    /** The stack's item model id names the bundled item definition, a special model of the painter's type. */
    @Test
    void glintHeadItemDefinitionUsesThePainter() throws Exception {
        String path = "/assets/" + ShineHeadPainter.ID.method_12836() + "/items/" + ShineHeadPainter.ID.method_12832() + ".json";
        try (Reader in = new InputStreamReader(ShineHeadPainter.class.getResourceAsStream(path), StandardCharsets.UTF_8)) {
            JsonObject model = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("model");
            assertEquals("minecraft:special", model.get("type").getAsString());
            assertEquals(ShineHeadPainter.ID.toString(), model.getAsJsonObject("model").get("type").getAsString());
        }
    }
}
