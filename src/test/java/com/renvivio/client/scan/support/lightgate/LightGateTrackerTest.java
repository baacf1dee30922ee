package com.renvivio.client.scan.support.lightgate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2676;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_6606;
import net.minecraft.class_746;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Player Bypass's light tracker: zeroed sky light in sections below Y=0 flags a chunk. */
class LightGateTrackerTest {
    /** Light-array index of section Y -3 in an overworld (bottom section -4, one extra below). */
    private static final int DEEP = 2;
    /** Light-array index of section Y 2, above Y=0. */
    private static final int HIGH = 7;

    @TempDir
    static Path config;

    private final List<Long> spotted = new ArrayList<>();
    private class_638 world;
    private class_746 player;

    @BeforeAll
    static void configFolder() {
        System.setProperty("kid21.configDir", config.toString());
    }

    @BeforeEach
    void join() {
        class_310 client = class_310.method_1551();
        world = new class_638();
        player = new class_746();
        player.at(8, 70, 8);
        world.add(player);
        client.field_1687 = world;
        client.field_1724 = player;
        LightGateTracker.setSpottedListener((x, z) -> spotted.add(class_1923.method_8331(x, z)));
        LightGateTracker.onTick();
    }

    /** A light packet sending the sky light of one section: all zero, or lit. */
    private static class_2676 sky(int chunkX, int chunkZ, int index, boolean lit) {
        class_6606 data = new class_6606();
        data.skyMask.set(index);
        byte[] light = new byte[2048];
        if (lit) {
            Arrays.fill(light, (byte) 0x77);
        }
        data.skyNibbles.add(light);
        return new class_2676(chunkX, chunkZ, data);
    }

    /** Loads a chunk of stone, or of air. */
    private void load(int chunkX, int chunkZ, boolean stone) {
        class_2818 chunk = new class_2818();
        chunk.pos = new class_1923(chunkX, chunkZ);
        chunk.sections = new class_2826[24];
        for (int i = 0; i < 24; i++) {
            chunk.sections[i] = stone ? new class_2826().fill(class_2246.field_10340.method_9564()) : new class_2826();
        }
        world.putChunk(chunk);
    }

    @Test
    void flagsAChunkWithZeroedSkyLightBelowYZero() {
        LightGateTracker.onPacketApplied(sky(3, 5, DEEP, false));
        long key = class_1923.method_8331(3, 5);
        assertEquals(List.of(key), spotted);
        assertTrue(LightGateTracker.isFlagged(key));
        assertFalse(LightGateTracker.isSuspect(key));
        // Lit again: the signal is gone, but the alerted chunk stays flagged for this level.
        LightGateTracker.onPacketApplied(sky(3, 5, DEEP, true));
        assertTrue(LightGateTracker.isFlagged(key));
        assertEquals(1, spotted.size());
    }

    @Test
    void litOrHighSectionsAreNoSignal() {
        LightGateTracker.onPacketApplied(sky(1, 1, DEEP, true));
        LightGateTracker.onPacketApplied(sky(2, 2, HIGH, false));
        assertTrue(spotted.isEmpty());
        assertTrue(LightGateTracker.snapshots().isEmpty());
    }

    @Test
    void explainedDarknessIsOnlySuspect() {
        // Sent lit before, zeroed now: it turned dark.
        LightGateTracker.onPacketApplied(sky(4, 4, DEEP, true));
        LightGateTracker.onPacketApplied(sky(4, 4, DEEP, false));
        assertTrue(LightGateTracker.isSuspect(class_1923.method_8331(4, 4)));
        // Solid rock all around the section explains it too.
        for (int cx = -7; cx <= -5; cx++) {
            for (int cz = -1; cz <= 1; cz++) {
                load(cx, cz, true);
            }
        }
        LightGateTracker.onPacketApplied(sky(-6, 0, DEEP, false));
        assertTrue(LightGateTracker.isSuspect(class_1923.method_8331(-6, 0)));
        assertTrue(spotted.isEmpty());
    }

    @Test
    void walkingIntoAFlaggedChunkGuardsIt() {
        long home = class_1923.method_8331(0, 0);
        load(0, 0, false);
        LightGateTracker.onPacketApplied(sky(0, 0, DEEP, false));
        assertEquals(List.of(home), spotted);
        LightGateTracker.onTick();
        // Guarded now: the next zeroed packet drops the chunk instead of flagging it.
        LightGateTracker.onPacketApplied(sky(0, 0, DEEP, false));
        assertFalse(LightGateTracker.snapshots().containsKey(home));
        assertFalse(GuardedAreaStore.get().flagAllowed(home, false));
    }
}
