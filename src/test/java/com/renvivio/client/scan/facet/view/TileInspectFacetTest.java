package com.renvivio.client.scan.facet.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvivio.client.scan.Rig;
import com.renvivio.client.scan.option.FlagOption;
import com.renvivio.client.scan.signal.kind.Draw3D;
import com.renvivio.client.scan.signal.kind.NetInRaw;

import java.util.List;

import net.minecraft.class_12180;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2591;
import net.minecraft.class_2622;
import net.minecraft.class_2626;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Block Entity Debug marks a spawner the server leaked in its packets, and keeps the client from erasing it. */
class TileInspectFacetTest {

    @AfterEach
    void off() {
        Rig.off();
    }

    @Test
    void marksALeakedSpawnerWithItsColumn() throws InterruptedException {
        Rig.client();
        TileInspectFacet facet = Rig.on(TileInspectFacet.class);
        Rig.<FlagOption>option(facet, "chat").set(true);
        class_2338 spawner = new class_2338(10, -40, 10);
        NetInRaw.dispatchSync(new class_2622(spawner, class_2591.field_11889, null));
        Rig.tick(1);
        assertTrue(Rig.chat().contains("spawner at 10, -40, 10"), Rig.chat());

        Draw3D.dispatch(1f);
        // The box grows in over 380 ms.
        Thread.sleep(400);
        class_12180.SUBMITTED.clear();
        Draw3D.dispatch(1f);
        List<class_238> boxes = class_12180.SUBMITTED.stream().filter(g -> g.kind.equals("box")).map(g -> (class_238) g.points[0]).toList();
        assertTrue(boxes.stream().anyMatch(b -> b.field_1323 >= 10 && b.field_1320 <= 11 && b.field_1322 >= -40 && b.field_1325 <= -39), boxes.toString());
        // The spawner's range column rises 256 blocks above it.
        assertTrue(boxes.stream().anyMatch(b -> b.field_1322 == -39 && b.field_1325 == 217));
        // A block update that would turn the known spawner to stone is dropped.
        assertTrue(NetInRaw.dispatchSync(new class_2626(spawner, class_2246.field_10340.method_9564())));
        assertEquals(false, NetInRaw.dispatchSync(new class_2626(new class_2338(0, 60, 0), class_2246.field_10340.method_9564())));
    }
}
