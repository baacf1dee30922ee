/*
 * The test reads the mixins array of fabric.mod.json, loads each named config, and checks that
 * every client entry, as package plus name, is a class file carrying the Mixin descriptor. It then
 * walks the compiled class directory and requires that every mixin class under com.renvivio or
 * unnamed is listed in some config.
 */
package com.renvivio.client;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;

/** The mixins reach the game only through the configs that fabric.mod.json names. */
class MixinConfigTest {
    /**
     * Reads a classpath resource as a JSON object; an absent resource fails with its name, and the
     * stream is closed by the try.
     */
    private static JsonObject json(String resource) throws Exception {
        try (var in = MixinConfigTest.class.getClassLoader().getResourceAsStream(resource)) {
            assertNotNull(in, resource);
            return JsonParser.parseReader(new InputStreamReader(in)).getAsJsonObject();
        }
    }

    /** @Mixin is kept in the class file only, so its descriptor is looked for there. */
    private static boolean isMixin(Path classFile) throws Exception {
        // ISO-8859-1 maps each byte to one char, so any class bytes decode and the ASCII
        // descriptor can be found by contains.
        return new String(Files.readAllBytes(classFile), java.nio.charset.StandardCharsets.ISO_8859_1).contains("Lorg/spongepowered/asm/mixin/Mixin;");
    }

    @Test
    void everyMixinOfTheBuildIsListedAndEveryEntryIsAMixin() throws Exception {
        // The code source of Kid21Client is the compiled class root; resolve and Files.walk below
        // use it as a directory.
        Path classes = Path.of(Kid21Client.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Set<String> listed = new HashSet<>();
        for (var name : json("fabric.mod.json").getAsJsonArray("mixins")) {
            JsonObject config = json(name.getAsString());
            String pkg = config.get("package").getAsString();
            // Only the client array is checked, and its entries are relative to the config's
            // package.
            for (var entry : config.getAsJsonArray("client")) {
                String type = pkg + "." + entry.getAsString();
                // A listed class with no class file makes readAllBytes throw, so that entry fails
                // too.
                assertTrue(isMixin(classes.resolve(type.replace('.', '/') + ".class")), type);
                listed.add(type);
            }
        }
        try (Stream<Path> files = Files.walk(classes)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                // For example, com/renvivio/x/FooMixin.class becomes com.renvivio.x.FooMixin.
                String name = classes.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                if ((name.startsWith("com.renvivio") || name.startsWith("unnamed")) && isMixin(file)) {
                    assertTrue(listed.contains(name), name + " is in no mixin config");
                }
            }
        }
    }
}
