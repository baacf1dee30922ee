package com.renvivio.client.scan.facet.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvivio.client.scan.Rig;
import com.renvivio.client.scan.signal.kind.Draw3D;
import com.renvivio.client.scan.support.WorldPlates;

import java.util.Set;

import net.minecraft.class_12180;
import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_310;
import net.minecraft.class_638;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Sus Chunk Finder marks the chunk whose kelp has all grown out, as only a player nearby makes it do. */
class SusChunkFacetTest {

    @AfterEach
    void off() {
        Rig.off();
    }

    /** Nine chunks of water over stone at y 0-31; chunk 0,0 holds a field of kelp of the given age. */
    static void kelpWorld(class_638 world, int age) {
        class_2680 water = class_2246.field_10382.method_9564();
        class_2680 kelp = class_2246.field_9993.method_9564().with(class_2741.field_12517, age);
        for (int cx = -1; cx <= 1; cx++) {
            for (int cz = -1; cz <= 1; cz++) {
                class_2818 chunk = new class_2818();
                chunk.pos = new class_1923(cx, cz);
                chunk.sections = new class_2826[] {new class_2826().fill(class_2246.field_10340.method_9564()), new class_2826().fill(water)};
                if (cx == 0 && cz == 0) {
                    for (int i = 0; i < 12; i++) chunk.sections[1].set(2 + i, 0, 7, kelp);
                }
                world.putChunk(chunk);
            }
        }
    }

    @Test
    void marksTheChunkWithGrownKelp() throws InterruptedException {
        class_310 mc = Rig.client();
        kelpWorld(mc.field_1687, 20);
        SusChunkFacet facet = Rig.on(SusChunkFacet.class);
        Rig.tick(25);
        assertEquals(Set.of(), facet.flaggedChunks());

        Rig.off();
        mc = Rig.client();
        kelpWorld(mc.field_1687, 25);
        facet = Rig.on(SusChunkFacet.class);
        Rig.tick(25);
        // The heat spreads over the simulation distance: every loaded chunk around it scores alike.
        assertEquals(9, facet.flaggedChunks().size());
        assertTrue(facet.flaggedChunks().contains(class_1923.method_8331(0, 0)));
        // The tint settles, then grows in on the ground plane at y 63 over the next frames.
        boolean tinted = false;
        for (int frame = 0; frame < 100 && !tinted; frame++) {
            class_12180.SUBMITTED.clear();
            Draw3D.dispatch(1f);
            WorldPlates.flush();
            tinted = class_12180.SUBMITTED.stream().filter(g -> g.kind.equals("quad"))
                    .anyMatch(g -> ((class_243) g.points[0]).field_1351 >= 63 && ((class_243) g.points[0]).field_1351 < 64);
            Thread.sleep(20);
        }
        assertTrue(tinted);
    }
}
