/*
 * Drives SimHints with real packet objects through NetApplied.dispatch and reads back what it
 * records. Each test starts from a fresh world holding a player at chunk 0,0. Block updates,
 * entity events and motion packets in ring chunks are counted per chunk, with a score that decays.
 * Block entities are also queued as pins. The join packet sets the distances, a mob hanging still
 * marks its chunk frozen, and switching worlds starts a new session.
 */
package com.renvivio.client.scan.support.sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvivio.client.scan.signal.kind.NetApplied;

import java.util.Set;

import net.minecraft.class_1923;
import net.minecraft.class_1309;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2626;
import net.minecraft.class_2663;
import net.minecraft.class_2678;
import net.minecraft.class_2680;
import net.minecraft.class_2743;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Evidence of chunks simulated beyond the player's simulation distance, from the packets the game applies. */
class SimHintsTest {
    /**
     * The test shares the game's client singleton. Each join overwrites its world and player
     * fields so earlier tests leave nothing behind.
     */
    private final class_310 client = class_310.method_1551();
    private class_638 world;

    @BeforeEach
    void join() {
        world = new class_638();
        class_746 player = new class_746();
        // A player at (8,70,8) stands in chunk 0,0, so ring distances are measured from there.
        player.at(8, 70, 8);
        world.add(player);
        client.field_1687 = world;
        client.field_1724 = player;
        // Simulation distance 2, view distance 8: chunks 3 to 8 away form the ring.
        SimHints.configure(true, 2, 8, true, 45);
        // The tick lets SimHints pick up the newly installed world and player before any packet
        // arrives.
        SimHints.tick();
    }

    @Test
    void scoresRingChunksAndPinsAPlacedBlockEntity() {
        class_2680 chest = new class_2680(class_2246.field_10034);
        chest.hasBlockEntity = true;
        // x = 83 lies in chunk 5, which is three or more chunks out and so inside the ring. z = 2
        // lies in chunk 0.
        class_2338 placed = new class_2338(5 * 16 + 3, 40, 2);
        NetApplied.dispatch(new class_2626(placed, chest));
        // A second update in chunk 5 (x = 89) raises that chunk's BLOCK count to 2. Plain stone
        // has no block entity, so it adds no pin.
        NetApplied.dispatch(new class_2626(new class_2338(5 * 16 + 9, 41, 6), class_2246.field_10340.method_9564()));
        // Within the player's own simulation distance nothing counts.
        NetApplied.dispatch(new class_2626(new class_2338(16, 40, 1), chest));
        class_1309 cow = new class_1309();
        // x = -62 lies in chunk -4, so the cow's event and motion packets are scored against the
        // west chunk.
        cow.at(-4 * 16 + 2, 64, 3);
        world.add(cow);
        NetApplied.dispatch(new class_2663(cow, (byte) 18));
        NetApplied.dispatch(new class_2743(cow.method_5628()));

        long now = SimHints.now();
        SimHints.ChunkSignal east = SimHints.chunks().get(class_1923.method_8331(5, 0));
        assertEquals(2, east.count(SimHints.Kind.BLOCK));
        // Two fresh block hits score just under 2. Scored 45,000 later in now()'s units, the same
        // hits have decayed below 0.2.
        assertTrue(east.score(now) > 1.9f && east.score(now) <= 2f);
        assertTrue(east.score(now + 45_000) < 0.2f);
        SimHints.ChunkSignal west = SimHints.chunks().get(class_1923.method_8331(-4, 0));
        assertEquals(1, west.count(SimHints.Kind.ENTITY_EVENT));
        assertEquals(1, west.count(SimHints.Kind.MOTION));
        assertFalse(SimHints.chunks().containsKey(class_1923.method_8331(1, 0)));

        // Only the chest in chunk 5 produced a pin. The chest in chunk 1 was ignored and the stone
        // has no block entity, so the queue is empty after one poll.
        SimHints.Pin pin = SimHints.pollPin();
        assertEquals(placed, pin.pos());
        assertTrue(pin.detail().contains("chest"));
        assertNull(SimHints.pollPin());
    }

    @Test
    void readsTheServersDistancesFromTheJoinPacket() {
        // Distances are first zeroed, so the values asserted next can only come from the join
        // packet.
        SimHints.configure(true, 0, 0, true, 45);
        // The client asks for 12 chunks; the server sends 10 and simulates 5.
        NetApplied.dispatch(new class_2678(1, false, Set.of(), 20, 10, 5));
        assertEquals(5, SimHints.simulation());
        // The ring begins one chunk past the simulation distance of 5.
        assertEquals(6, SimHints.ringStart());
        assertEquals(10, SimHints.view());
        assertEquals(4, SimHints.distance(3, -1, -1, 2));
    }

    @Test
    void aMobHangingStillInTheAirFreezesItsChunk() throws InterruptedException {
        class_1309 bat = new class_1309();
        // x = 101 places the bat in chunk 6, inside the ring. It is kept off the ground so it
        // counts as hanging in the air.
        bat.at(6 * 16 + 5, 90.5, 5);
        bat.onGround = false;
        world.add(bat);
        long key = class_1923.method_8331(6, 0);
        for (int i = 0; i < 20; i++) SimHints.tick();
        // Waiting a little over three seconds between the two tick bursts shows the mob unmoved
        // across real time.
        Thread.sleep(3_100);
        for (int i = 0; i < 20; i++) SimHints.tick();
        assertTrue(SimHints.frozen().contains(key));
        // Anything happening there shows the chunk is simulated after all.
        NetApplied.dispatch(new class_2743(bat.method_5628()));
        assertFalse(SimHints.frozen().contains(key));
    }

    @Test
    void aNewWorldStartsANewSession() {
        // One recorded hit makes sure there is something for the new session to clear.
        NetApplied.dispatch(new class_2626(new class_2338(5 * 16, 40, 0), class_2246.field_10340.method_9564()));
        int session = SimHints.session();
        client.field_1687 = new class_638();
        SimHints.tick();
        assertNotEquals(session, SimHints.session());
        assertTrue(SimHints.chunks().isEmpty());
    }
}
