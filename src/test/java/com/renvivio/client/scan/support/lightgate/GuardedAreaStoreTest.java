package com.renvivio.client.scan.support.lightgate;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_1923;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Guarded areas per world and dimension, kept in a file under the config folder. */
class GuardedAreaStoreTest {
    private static final String OVERWORLD = "minecraft:overworld";

    @TempDir
    static Path config;

    @BeforeAll
    static void configFolder() {
        System.setProperty("kid21.configDir", config.toString());
    }

    @Test
    void keepsAGuardedAreaAcrossAFlushAndAReload() {
        String server = GuardedAreaStore.serverKey("Play.Example.net:25565");
        long base = class_1923.method_8331(10, -3);
        long wing = class_1923.method_8331(11, -2);
        long apart = class_1923.method_8331(13, -3);
        GuardedAreaStore store = new GuardedAreaStore();
        store.select(server, OVERWORLD);
        // The player walks into a flagged area: its connected flagged chunks are guarded.
        new AreaEntryGuard().update(base, key -> true, key -> key == base || key == wing || key == apart, store);
        store.flushAndWait();
        assertTrue(Files.exists(config.resolve("21kid/guarded-areas/mp-play.example.net_25565.json")));

        GuardedAreaStore reloaded = new GuardedAreaStore();
        reloaded.select(server, OVERWORLD);
        assertFalse(reloaded.flagAllowed(base, false));
        assertFalse(reloaded.flagAllowed(wing, true));
        assertTrue(reloaded.flagAllowed(apart, false));
        reloaded.select(server, "minecraft:the_nether");
        assertTrue(reloaded.flagAllowed(base, false));
        reloaded.select(GuardedAreaStore.singleplayerKey("New World"), OVERWORLD);
        assertTrue(reloaded.flagAllowed(base, false));
    }

    @Test
    void aFreshFlagNextToTheAreaJoinsIt() {
        GuardedAreaStore store = new GuardedAreaStore();
        store.select(GuardedAreaStore.singleplayerKey("Base"), OVERWORLD);
        store.protect(class_1923.method_8331(0, 0));
        long flaggedBefore = class_1923.method_8331(1, 0);
        long fresh = class_1923.method_8331(0, 1);
        assertTrue(store.flagAllowed(flaggedBefore, true));
        assertFalse(store.flagAllowed(fresh, false));
        assertFalse(store.flagAllowed(fresh, true));
        assertTrue(store.flagAllowed(class_1923.method_8331(0, 3), false));
    }
}
