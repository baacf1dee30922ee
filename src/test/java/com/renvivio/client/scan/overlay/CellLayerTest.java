package com.renvivio.client.scan.overlay;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Comparator;
import java.util.List;

import net.minecraft.class_2338;

import org.junit.jupiter.api.Test;

class CellLayerTest {
    private static final CellLayer.Palette PALETTE = new CellLayer.Palette() {
        @Override public int color(Object kind) { return 0xFFFFFFFF; }
        @Override public int tracerColor(Object kind) { return 0xFFFFFFFF; }
    };

    private static long at(int x, int y, int z) {
        return class_2338.method_10064(x, y, z);
    }

    private static List<String> veins(CellLayer layer) {
        return layer.veins().stream()
                .sorted(Comparator.comparingDouble(v -> v.center().field_1352))
                .map(v -> v.kind() + "@" + v.center().field_1352 + "," + v.center().field_1351)
                .toList();
    }

    @Test
    void sameKindCellsJoinIntoVeinsAcrossChunkBorders() {
        String[] dimension = {"overworld"};
        CellLayer layer = new CellLayer(PALETTE, () -> dimension[0]);
        layer.put(at(15, 64, 0), "chest");
        layer.put(at(16, 64, 0), "chest");
        layer.put(at(3, 64, 0), "chest");
        layer.put(at(4, 64, 0), "spawner");
        assertEquals(List.of("chest@3.5,64.5", "spawner@4.5,64.5", "chest@16.0,64.5"), veins(layer));

        layer.remove(at(16, 64, 0));
        layer.put(at(4, 64, 0), "chest");
        assertEquals(List.of("chest@4.0,64.5", "chest@15.5,64.5"), veins(layer));

        layer.retainChunk(0L, pos -> pos != at(15, 64, 0));
        assertEquals(List.of("chest@4.0,64.5"), veins(layer));

        dimension[0] = "the_nether";
        assertEquals(List.of(), veins(layer));
        dimension[0] = "overworld";
        layer.clear();
        assertEquals(List.of(), veins(layer));
    }
}
