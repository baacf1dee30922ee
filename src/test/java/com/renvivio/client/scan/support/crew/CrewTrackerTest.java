package com.renvivio.client.scan.support.crew;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;

/** The media base finder's arrival check. */
class CrewTrackerTest {

    @Test
    void firesOncePerArrival() {
        class_310 client = class_310.method_1551();
        class_746 player = new class_746();
        player.at(0, 64, 0);
        client.field_1724 = player;
        client.field_1687 = new class_638();
        CrewTracker tracker = new CrewTracker();
        assertTrue(tracker.moved(client));
        assertFalse(tracker.moved(client));
        // Within the same Goliath cell nothing changes; the next cell east is an arrival.
        player.at(9_000, 64, 0);
        assertFalse(tracker.moved(client));
        player.at(25_000, 64, 0);
        assertTrue(tracker.moved(client));
        assertFalse(tracker.moved(client));
        // Another world, another dimension, or a clear.
        client.field_1687 = new class_638();
        assertTrue(tracker.moved(client));
        client.field_1687.key = class_1937.field_25180;
        assertTrue(tracker.moved(client));
        assertFalse(tracker.moved(client));
        tracker.clear();
        assertTrue(tracker.moved(client));
    }
}
