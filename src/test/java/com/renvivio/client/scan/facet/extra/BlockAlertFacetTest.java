/*
 * Tests Block Notifier. A chunk at (0, 0) holding two field_10260 blocks at different heights is
 * put into the world, the sweeper is ticked until nothing is pending, and one Rig tick lets the
 * facet post its toast. drawn renders the toast on a fresh class_332 and collects the texts in
 * draw order, which is how the toast's lines are compared.
 */
package com.renvivio.client.scan.facet.extra;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renvivio.client.StandIn;
import com.renvivio.client.scan.Rig;
import com.renvivio.client.scan.overlay.AreaSweeper;
import com.renvivio.client.scan.screen.NoticeToast;

import java.util.List;

import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_374;
import net.minecraft.class_638;

import org.junit.jupiter.api.Test;

/** Block Notifier toasts each spawner the chunk sweeper finds in the loaded world, once per find. */
class BlockAlertFacetTest {

    static List<String> drawn(Object toast) {
        class_332 context = new class_332();
        ((NoticeToast) toast).method_1986(context, class_310.method_1551().field_1772, 0L);
        return context.texts.stream().map(class_332.DrawnText::text).toList();
    }

    @Test
    void toastsSpawnersAsTheyAreFound() {
        StandIn.world();
        class_310 mc = class_310.method_1551();
        mc.field_1705 = new class_329();
        mc.field_1772 = new class_327();
        mc.toastManager = new class_374();
        class_2818 chunk = new class_2818();
        chunk.pos = new class_1923(0, 0);
        // Five sections; one block goes at local (3, 6, 5) of section 4 and one at local (9, 2, 9)
        // of section 1.
        chunk.sections = new class_2826[] {new class_2826(), new class_2826(), new class_2826(), new class_2826(), new class_2826()};
        chunk.sections[4].set(3, 6, 5, class_2246.field_10260.method_9564());
        chunk.sections[1].set(9, 2, 9, class_2246.field_10260.method_9564());
        ((class_638) mc.field_1687).putChunk(chunk);
        StandIn.module("Block Notifier").setEnabled(true);
        // The do-while ticks at least once, even if nothing is pending yet.
        do StandIn.tick(); while (AreaSweeper.pending() > 0);
        Rig.tick(1);

        // Section 4 at local y 6 gives 4 × 16 + 6 = 70, and section 1 at local y 2 gives 18; from
        // y 64 the first is 6 away and the second 46, so 3, 70, 5 is named.
        assertEquals(1, mc.toastManager.toasts.size());
        // Two spawners: the toast counts both and names the one nearest to the player at y 64.
        assertEquals(List.of("spawner", " x2", "at 3, 70, 5"), drawn(mc.toastManager.toasts.get(0)));
        Rig.tick(1);
        // Another tick leaves the one toast unchanged, so the same find is not posted again.
        assertEquals(List.of("spawner", " x2", "at 3, 70, 5"), drawn(mc.toastManager.toasts.get(0)));
        StandIn.module("Block Notifier").setEnabled(false);
    }
}
