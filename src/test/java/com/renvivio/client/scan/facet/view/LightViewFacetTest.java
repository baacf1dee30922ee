package com.renvivio.client.scan.facet.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvivio.client.scan.Rig;
import com.renvivio.client.scan.signal.kind.Draw3D;

import java.util.List;

import net.minecraft.class_12180;
import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_310;
import net.minecraft.class_638;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Light Debug boxes underground cells lit by block light, coloured by level. */
class LightViewFacetTest {

    @AfterEach
    void off() {
        Rig.off();
    }

    @Test
    void boxesCellsLitUnderground() throws InterruptedException {
        class_310 mc = Rig.client();
        class_638 world = mc.field_1687;
        class_2818 chunk = new class_2818();
        chunk.pos = new class_1923(0, 0);
        chunk.sections = new class_2826[] {new class_2826(), new class_2826()};
        world.putChunk(chunk);
        // A torch-lit pocket at y 10: 14 at the torch, 13 beside it; a dim 3 that stays below Min Light.
        world.lighting.block.set(new class_2338(5, 10, 5), 14);
        world.lighting.block.set(new class_2338(6, 10, 5), 13);
        world.lighting.block.set(new class_2338(9, 10, 9), 3);
        Rig.on(LightViewFacet.class);

        List<class_12180.Gizmo> boxes = List.of();
        for (int i = 0; i < 100 && boxes.isEmpty(); i++) {
            Rig.tick(1);
            class_12180.SUBMITTED.clear();
            Draw3D.dispatch(1f);
            boxes = List.copyOf(class_12180.SUBMITTED);
            Thread.sleep(10);
        }
        assertEquals(2, boxes.size());
        assertTrue(boxes.stream().allMatch(g -> g.kind.equals("box") && g.onTop));
        assertEquals(List.of("5.0 10.0 5.0 6.0 11.0 6.0", "6.0 10.0 5.0 7.0 11.0 6.0"), boxes.stream().map(g -> (class_238) g.points[0])
                .map(b -> b.field_1323 + " " + b.field_1322 + " " + b.field_1321 + " " + b.field_1320 + " " + b.field_1325 + " " + b.field_1324)
                .sorted().toList());
        // The brighter cell is drawn lighter and more opaque.
        class_12180.Gizmo torch = boxes.stream().filter(g -> ((class_238) g.points[0]).field_1323 == 5).findFirst().orElseThrow();
        class_12180.Gizmo beside = boxes.stream().filter(g -> ((class_238) g.points[0]).field_1323 == 6).findFirst().orElseThrow();
        assertTrue(Integer.compareUnsigned(torch.style.fill, beside.style.fill) > 0);
    }
}
