/*
 * Works on block cells in two steps. connectedComponents splits a list of positions into
 * 6-neighbour groups by flood fill over packed longs, and build turns one group into a Mesh of
 * outward faces and outline segments. build asks the Membership callback, not the component, which
 * neighbours count, so cells of the kind outside the component still hide faces. A cell at (x,y,z)
 * spans to (x+1,y+1,z+1).
 */
package com.renvivio.client.scan.support;

import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_243;

/**
 * The shell of a cluster of blocks: the faces of the union of their unit cubes and the outline
 * edges of that shell, in world block-corner coordinates.
 */
@Environment(EnvType.CLIENT)
public final class ClusterShape {
    /** Unit steps along +x, -x, +y, -y, +z, -z. */
    private static final int[][] STEPS = {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}};

    private ClusterShape() {}

    /** Whether the cell at a block position is of the cluster's kind, in any chunk. */
    public interface Membership {
        boolean contains(int x, int y, int z);
    }

    /** A quad with corners in order around its edge, counter-clockwise seen from outside. */
    public record Face(class_243 a, class_243 b, class_243 c, class_243 d) {}

    public record Segment(class_243 a, class_243 b) {}

    public record Mesh(List<Face> faces, List<Segment> edges) {}

    /** Groups the cells into face-connected (6-neighbour) components. */
    public static List<List<class_2338>> connectedComponents(List<class_2338> cells) {
        // Holds the keys not yet assigned; removing a key claims it, so each cell joins exactly
        // one component and a duplicate in the input is listed once.
        LongOpenHashSet left = new LongOpenHashSet(cells.size());
        for (class_2338 cell : cells) left.add(cell.method_10063());
        List<List<class_2338>> components = new ArrayList<>();
        LongArrayFIFOQueue queue = new LongArrayFIFOQueue();
        for (class_2338 start : cells) {
            if (!left.remove(start.method_10063())) continue;
            List<class_2338> component = new ArrayList<>();
            queue.enqueue(start.method_10063());
            while (!queue.isEmpty()) {
                class_2338 cell = class_2338.method_10092(queue.dequeueLong());
                component.add(cell);
                for (int[] s : STEPS) {
                    long next = class_2338.method_10064(cell.method_10263() + s[0], cell.method_10264() + s[1], cell.method_10260() + s[2]);
                    if (left.remove(next)) queue.enqueue(next);
                }
            }
            components.add(component);
        }
        return components;
    }

    /**
     * Builds the shell of a component: a face wherever a cell's neighbour is not of the kind, and
     * each outline edge once. An edge between two coplanar faces is left out, so flat runs of
     * faces read as one surface; convex and concave creases are kept.
     */
    public static Mesh build(List<class_2338> component, Membership sameKind) {
        List<Face> faces = new ArrayList<>();
        List<Segment> edges = new ArrayList<>();
        // Edges already emitted, keyed by their lower corner, one set per axis they run along.
        LongOpenHashSet[] seen = {new LongOpenHashSet(), new LongOpenHashSet(), new LongOpenHashSet()};
        int[] cell = new int[3];
        for (class_2338 pos : component) {
            cell[0] = pos.method_10263();
            cell[1] = pos.method_10264();
            cell[2] = pos.method_10260();
            // n is the outward normal of the candidate face, and a neighbour of the kind in that
            // direction hides it.
            for (int[] n : STEPS) {
                if (member(sameKind, cell, n, null)) continue;
                // For the -y neighbour: axis 1, sign -1, t1 2 (z) and t2 0 (x).
                int axis = n[0] != 0 ? 0 : n[1] != 0 ? 1 : 2;
                int sign = n[axis];
                int t1 = (axis + 1) % 3;
                int t2 = (axis + 2) % 3;
                int[] base = cell.clone();
                // base is the face's lowest corner: the cell's own corner for a negative side,
                // moved one along the axis for a positive side.
                if (sign > 0) base[axis]++;
                // (t1, t2) is right-handed about +axis, so this order runs counter-clockwise
                // seen from the side the normal points to.
                faces.add(sign > 0
                        ? new Face(corner(base, t1, 0, t2, 0), corner(base, t1, 1, t2, 0), corner(base, t1, 1, t2, 1), corner(base, t1, 0, t2, 1))
                        : new Face(corner(base, t1, 0, t2, 0), corner(base, t1, 0, t2, 1), corner(base, t1, 1, t2, 1), corner(base, t1, 1, t2, 0)));
                // Sides 0 and 1 are the borders at t1 +1 and -1 and run along t2; sides 2 and 3
                // are the borders at t2 and run along t1.
                for (int side = 0; side < 4; side++) {
                    int t = side < 2 ? t1 : t2;
                    int along = side < 2 ? t2 : t1;
                    int e = (side & 1) == 0 ? 1 : -1;
                    int[] step = new int[3];
                    step[t] = e;
                    // The face continues flat into the neighbour's face when that neighbour is of
                    // the kind and its own face on this side is open too.
                    if (member(sameKind, cell, step, null) && !member(sameKind, cell, step, n)) continue;
                    // Reached for a silhouette or a crease: the neighbour is not of the kind, or
                    // the cell diagonal across the border is of the kind and turns the surface.
                    int[] start = base.clone();
                    // With e at +1 the border lies on the far side of the cell: for a +x face (t1
                    // y), side 0 starts at y + 1.
                    if (e > 0) start[t]++;
                    // Keyed by start corner per axis, so an edge met from both faces that share it
                    // is added only once.
                    if (!seen[along].add(class_2338.method_10064(start[0], start[1], start[2]))) continue;
                    int[] end = start.clone();
                    end[along]++;
                    edges.add(new Segment(new class_243(start[0], start[1], start[2]), new class_243(end[0], end[1], end[2])));
                }
            }
        }
        return new Mesh(faces, edges);
    }

    private static boolean member(Membership sameKind, int[] cell, int[] step, int[] more) {
        // more is added on top of step to reach the cell diagonal across an edge.
        int x = cell[0] + step[0], y = cell[1] + step[1], z = cell[2] + step[2];
        if (more != null) {
            x += more[0];
            y += more[1];
            z += more[2];
        }
        return sameKind.contains(x, y, z);
    }

    private static class_243 corner(int[] base, int u, int du, int v, int dv) {
        int[] p = base.clone();
        // du and dv are offsets of 0 or 1 from base along the face's two in-plane axes.
        p[u] += du;
        p[v] += dv;
        return new class_243(p[0], p[1], p[2]);
    }
}
