package com.renvivio.client.scan.facet.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvivio.client.scan.Rig;
import com.renvivio.client.scan.option.FlagOption;
import com.renvivio.client.scan.screen.NoticeToast;

import java.util.List;

import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_638;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Chunk Scanner flags a chunk where a shaft through a diorite blob was patched with stone. */
class AreaSweepFacetTest {

    @AfterEach
    void off() {
        Rig.off();
    }

    /** Nine chunks of stone from y 0 to 31; chunk 0,0 holds a two-high stone column walled in diorite at y 10-11. */
    static void stoneWorld(class_638 world, boolean patched) {
        class_2680 stone = class_2246.field_10340.method_9564();
        for (int cx = -1; cx <= 1; cx++) {
            for (int cz = -1; cz <= 1; cz++) {
                class_2818 chunk = new class_2818();
                chunk.pos = new class_1923(cx, cz);
                chunk.sections = new class_2826[] {new class_2826().fill(stone), new class_2826().fill(stone)};
                if (cx == 0 && cz == 0) {
                    for (int y = 10; y <= 11; y++) {
                        for (int x = 4; x <= 6; x++) {
                            for (int z = 4; z <= 6; z++) chunk.sections[0].set(x, y, z, class_2246.field_10508.method_9564());
                        }
                    }
                    if (patched) {
                        chunk.sections[0].set(5, 10, 5, stone);
                        chunk.sections[0].set(5, 11, 5, stone);
                    }
                }
                world.putChunk(chunk);
            }
        }
    }

    static List<String> toast(class_310 mc) {
        if (mc.toastManager.toasts.isEmpty()) return List.of();
        class_332 context = new class_332();
        ((NoticeToast) mc.toastManager.toasts.get(0)).method_1986(context, mc.field_1772, 0L);
        return context.texts.stream().map(class_332.DrawnText::text).toList();
    }

    @Test
    void flagsAPatchedShaftAndNotAnIntactBlob() {
        class_310 mc = Rig.client();
        stoneWorld(mc.field_1687, false);
        Rig.on(AreaSweepFacet.class);
        Rig.tick(5);
        assertEquals(List.of(), toast(mc));

        Rig.off();
        mc = Rig.client();
        stoneWorld(mc.field_1687, true);
        Rig.on(AreaSweepFacet.class);
        Rig.tick(5);
        assertEquals(List.of("Chunk Scanner", "Suspect Chunk Scanned"), toast(mc));
    }

    @Test
    void advancedScannerAsksForTheSeed() {
        Rig.client();
        AreaSweepFacet facet = Rig.on(AreaSweepFacet.class);
        Rig.<FlagOption>option(facet, "advanced-scanner").set(true);
        Rig.tick(25);
        assertTrue(Rig.chat().contains("Advanced Scanner needs the world seed"), Rig.chat());
    }
}
