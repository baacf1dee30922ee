package com.renvivio.client.scan.overlay;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renvivio.client.StandIn;
import com.renvivio.client.scan.signal.kind.CellChanged;
import com.renvivio.client.scan.signal.kind.NetInRaw;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents;
import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2678;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_638;

import org.junit.jupiter.api.Test;

class AreaSweeperTest {
    /** A chunk whose sections start at y 0 (the stand-in dimension's floor), with one spawner. */
    private static class_2818 chunk(int cx, int cz, int x, int y, int z) {
        class_2818 chunk = new class_2818();
        chunk.pos = new class_1923(cx, cz);
        chunk.sections = new class_2826[] {new class_2826(), new class_2826(), new class_2826(), new class_2826(), new class_2826()};
        chunk.sections[y >> 4].set(x & 15, y & 15, z & 15, class_2246.field_10260.method_9564());
        chunk.sections[0].set(0, 0, 0, class_2246.field_10340.method_9564());
        return chunk;
    }

    /** Ticks until the queue is empty: each tick scans whole chunks only while its 2 ms budget lasts. */
    private static void sweep() {
        do StandIn.tick(); while (AreaSweeper.pending() > 0);
    }

    @Test
    void loadedChunksFeedTheConsumerAndLiveChangesFollow() {
        StandIn.world();
        class_638 world = (class_638) StandIn.started().field_1687;
        world.putChunk(chunk(0, 0, 3, 70, 5));
        List<String> seen = new ArrayList<>();
        AreaSweeper.Consumer spawners = new AreaSweeper.Consumer() {
            @Override public boolean wants(class_2680 state) { return state.method_26204() == class_2246.field_10260; }
            @Override public void found(long position, class_2680 state) { seen.add("found " + class_2338.method_10092(position).method_10264()); }
            @Override public void removed(long position) { seen.add("removed " + class_2338.method_10092(position).method_10264()); }
            @Override public void reset() { seen.add("reset"); }
        };
        AreaSweeper.register(spawners);
        sweep();
        assertEquals(List.of("found 70"), seen);

        class_2818 later = chunk(1, 0, 20, 40, 2);
        world.putChunk(later);
        ClientChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(world, later);
        sweep();
        CellChanged.dispatch(new class_2338(3, 70, 5), class_2246.field_10260.method_9564(), class_2246.field_10124.method_9564());
        assertEquals(List.of("found 70", "found 40", "removed 70"), seen);

        // A join packet read off the wire resets every consumer on the next tick, then the loaded
        // chunks are swept again.
        seen.clear();
        NetInRaw.dispatchSync(new class_2678(1, false, Set.of(), 20, 10, 10));
        sweep();
        assertEquals("reset", seen.get(0));
        assertEquals(Set.of("reset", "found 70", "found 40"), Set.copyOf(seen));
        AreaSweeper.unregister(spawners);
    }
}
