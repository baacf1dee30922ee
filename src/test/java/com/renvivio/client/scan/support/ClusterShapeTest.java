package com.renvivio.client.scan.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2338;
import net.minecraft.class_243;

import org.junit.jupiter.api.Test;

class ClusterShapeTest {
    private static ClusterShape.Mesh shell(List<class_2338> cells) {
        Set<Long> members = new HashSet<>();
        for (class_2338 c : cells) members.add(c.method_10063());
        return ClusterShape.build(cells, (x, y, z) -> members.contains(class_2338.method_10064(x, y, z)));
    }

    private static String key(class_243 a, class_243 b) {
        return a.field_1352 + "," + a.field_1351 + "," + a.field_1350 + ">" + b.field_1352 + "," + b.field_1351 + "," + b.field_1350;
    }

    @Test
    void componentsAreFaceConnected() {
        List<List<class_2338>> parts = ClusterShape.connectedComponents(List.of(
                new class_2338(0, 0, 0), new class_2338(0, 1, 0), new class_2338(1, 2, 0), new class_2338(5, 0, 0), new class_2338(5, 0, 1)));
        assertEquals(List.of(2, 1, 2), parts.stream().map(List::size).toList());
    }

    @Test
    void shellHasOpenFacesAndEachOutlineEdgeOnce() {
        ClusterShape.Mesh cube = shell(List.of(new class_2338(0, 0, 0)));
        assertEquals(6, cube.faces().size());
        assertEquals(12, cube.edges().size());

        // Two cells side by side: the shared faces vanish and the flat runs along the long side
        // keep no seam, so the outline is 4 long edges of 2 units plus 2 end squares.
        ClusterShape.Mesh bar = shell(List.of(new class_2338(0, 0, 0), new class_2338(1, 0, 0)));
        assertEquals(10, bar.faces().size());
        assertEquals(16, bar.edges().size());
        Set<String> seen = new HashSet<>();
        for (ClusterShape.Segment s : bar.edges()) assertTrue(seen.add(key(s.a(), s.b())));
        assertTrue(!seen.contains("1.0,0.0,0.0>1.0,1.0,0.0"));

        // An L keeps its inner (concave) crease.
        ClusterShape.Mesh ell = shell(List.of(new class_2338(0, 0, 0), new class_2338(1, 0, 0), new class_2338(0, 1, 0)));
        assertEquals(14, ell.faces().size());
        assertTrue(ell.edges().stream().anyMatch(s -> key(s.a(), s.b()).equals("1.0,1.0,0.0>1.0,1.0,1.0")));

        // A neighbour in another chunk that the membership test sees closes the face between them.
        ClusterShape.Mesh joined = ClusterShape.build(List.of(new class_2338(15, 0, 0)), (x, y, z) -> y == 0 && z == 0 && (x == 15 || x == 16));
        assertEquals(5, joined.faces().size());
        ClusterShape.Face top = joined.faces().stream().filter(f -> f.a().field_1351 == 1 && f.c().field_1351 == 1).findFirst().orElseThrow();
        assertEquals(15.0, Math.min(top.a().field_1352, top.c().field_1352));
        assertEquals(16.0, Math.max(top.a().field_1352, top.c().field_1352));
    }
}
