package com.renvivio.client.scan.facet.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvivio.client.scan.Rig;
import com.renvivio.client.scan.signal.kind.Draw3D;
import com.renvivio.client.scan.signal.kind.NetApplied;
import com.renvivio.client.scan.support.WorldPlates;

import java.util.Set;

import net.minecraft.class_12180;
import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_243;
import net.minecraft.class_2672;
import net.minecraft.class_2678;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_310;
import net.minecraft.class_638;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Better Sus Chunk: overdue kelp five chunks out on every side shows nobody has been there, so the chunk in the middle,
 * which those areas do not cover, is the one a player keeps ticking.
 */
class SusChunkPlusFacetTest {

    @AfterEach
    void off() {
        Rig.off();
    }

    static void chunk(class_638 world, int cx, int cz, boolean overdueKelp) {
        class_2818 chunk = new class_2818();
        chunk.pos = new class_1923(cx, cz);
        chunk.sections = new class_2826[] {new class_2826().fill(class_2246.field_10340.method_9564()),
                new class_2826().fill(class_2246.field_10382.method_9564())};
        class_2680 young = class_2246.field_9993.method_9564().with(class_2741.field_12517, 20);
        if (overdueKelp) for (int i = 0; i < 10; i++) chunk.sections[1].set(3 + i, 0, 8, young);
        world.putChunk(chunk);
    }

    @Test
    void flagsTheChunkTheOverdueAreasLeaveOut() throws InterruptedException {
        class_310 mc = Rig.client();
        chunk(mc.field_1687, 0, 0, false);
        for (int[] side : new int[][] {{5, 0}, {-5, 0}, {0, 5}, {0, -5}}) chunk(mc.field_1687, side[0], side[1], true);
        SusChunkPlusFacet facet = Rig.on(SusChunkPlusFacet.class);

        boolean tinted = false;
        for (int tick = 0; tick < 200 && !tinted; tick++) {
            Rig.tick(1);
            class_12180.SUBMITTED.clear();
            Draw3D.dispatch(1f);
            WorldPlates.flush();
            tinted = class_12180.SUBMITTED.stream().filter(g -> g.kind.equals("quad"))
                    .anyMatch(g -> ((class_243) g.points[0]).field_1351 >= 63 && ((class_243) g.points[0]).field_1351 < 64);
            Thread.sleep(10);
        }
        assertEquals(Set.of(class_1923.method_8331(0, 0)), facet.flaggedChunks());
        assertTrue(tinted);
    }

    @Test
    void scansTheChunksThatArriveWithAJoinBeforeTheNextTick() throws InterruptedException {
        class_310 mc = Rig.client();
        int[][] chunks = {{0, 0}, {5, 0}, {-5, 0}, {0, 5}, {0, -5}};
        for (int[] at : chunks) chunk(mc.field_1687, at[0], at[1], at[0] != 0 || at[1] != 0);
        SusChunkPlusFacet facet = Rig.on(SusChunkPlusFacet.class);
        NetApplied.dispatch(new class_2678(1, false, Set.of(), 20, 10, 10));
        for (int[] at : chunks) {
            class_2672 packet = new class_2672();
            packet.chunkX = at[0];
            packet.chunkZ = at[1];
            NetApplied.dispatch(packet);
        }
        for (int tick = 0; tick < 200 && facet.flaggedChunks().isEmpty(); tick++) {
            Rig.tick(1);
            Thread.sleep(10);
        }
        assertEquals(Set.of(class_1923.method_8331(0, 0)), facet.flaggedChunks());
    }
}
