package com.renvivio.client.scan.support.lightgate;

import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.function.LongPredicate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1923;

/**
 * Watches the player walk into flagged or held chunks. On entry, the connected flagged or held
 * area around the player is recorded as guarded, so the player's own builds stop alerting.
 */
@Environment(EnvType.CLIENT)
final class AreaEntryGuard {
    private long lastChunk;
    private boolean wasInside;

    /** Per tick: guards the area when the player enters it, or when the chunk they stand in becomes flagged. */
    void update(long playerChunkKey, LongPredicate isLoaded, LongPredicate isFlaggedOrHeld, GuardedAreaStore store) {
        boolean inside = isLoaded.test(playerChunkKey) && isFlaggedOrHeld.test(playerChunkKey);
        if (inside && (!wasInside || playerChunkKey != lastChunk)) {
            guardArea(playerChunkKey, isLoaded, isFlaggedOrHeld, store);
        }
        lastChunk = playerChunkKey;
        wasInside = inside;
    }

    void reset() {
        wasInside = false;
    }

    /** Guards the 8-connected loaded chunks that are flagged or held, starting at the player's chunk. */
    private static void guardArea(long start, LongPredicate isLoaded, LongPredicate isFlaggedOrHeld, GuardedAreaStore store) {
        LongOpenHashSet seen = new LongOpenHashSet();
        LongArrayFIFOQueue queue = new LongArrayFIFOQueue();
        seen.add(start);
        queue.enqueue(start);
        while (!queue.isEmpty()) {
            long key = queue.dequeueLong();
            store.protect(key);
            int cx = class_1923.method_8325(key);
            int cz = class_1923.method_8332(key);
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    long next = class_1923.method_8331(cx + dx, cz + dz);
                    if (!seen.contains(next) && isLoaded.test(next) && isFlaggedOrHeld.test(next)) {
                        seen.add(next);
                        queue.enqueue(next);
                    }
                }
            }
        }
    }
}
