package com.renvivio.client.scan.facet.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvivio.client.StandIn;
import com.renvivio.client.scan.overlay.AreaSweeper;
import com.renvivio.client.scan.signal.kind.Draw3D;
import com.renvivio.client.scan.signal.kind.NetApplied;

import java.util.Arrays;
import java.util.List;

import net.minecraft.class_12180;
import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2626;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_310;
import net.minecraft.class_638;

import org.junit.jupiter.api.Test;

/** Storage ESP Bypass boxes a chest found in the loaded world and keeps it when anti-xray masks it, until it is air. */
class StashViewFacetTest {

    static List<class_12180.Gizmo> frame() {
        class_12180.SUBMITTED.clear();
        Draw3D.dispatch(1f);
        return List.copyOf(class_12180.SUBMITTED);
    }

    @Test
    void boxesAChestThroughMaskingUntilItIsBroken() throws InterruptedException {
        StandIn.world();
        class_638 world = (class_638) class_310.method_1551().field_1687;
        class_2818 chunk = new class_2818();
        chunk.pos = new class_1923(0, 0);
        chunk.sections = new class_2826[] {new class_2826(), new class_2826(), new class_2826(), new class_2826(), new class_2826()};
        chunk.sections[3].set(4, 2, 6, new class_2281().method_9564());
        world.putChunk(chunk);
        StandIn.module("Storage ESP Bypass").setEnabled(true);
        do StandIn.tick(); while (AreaSweeper.pending() > 0);

        class_2338 chest = new class_2338(4, 50, 6);
        frame();
        // The box grows in over 380 ms from nothing.
        Thread.sleep(400);
        // The chest's shell: six filled faces and twelve edges (each with its glow line), all on its cell.
        List<class_12180.Gizmo> drawn = frame();
        assertEquals(6, drawn.stream().filter(g -> g.kind.equals("quad")).count());
        assertEquals(24, drawn.stream().filter(g -> g.kind.equals("line")).count());
        assertTrue(drawn.stream().flatMap(g -> Arrays.stream(g.points)).map(p -> (class_243) p)
                .allMatch(p -> p.field_1352 >= 4 && p.field_1352 <= 5 && p.field_1351 >= 50 && p.field_1351 <= 51
                        && p.field_1350 >= 6 && p.field_1350 <= 7));
        // Anti-xray masks it as stone: the mark stays.
        NetApplied.dispatch(new class_2626(chest, class_2246.field_10340.method_9564()));
        assertEquals(30, frame().size());
        world.setBlockState(chest, class_2246.field_10124.method_9564());
        NetApplied.dispatch(new class_2626(chest, class_2246.field_10124.method_9564()));
        assertEquals(0, frame().size());
        StandIn.module("Storage ESP Bypass").setEnabled(false);
    }
}
