package com.renvivio.client.scan.support;

import it.unimi.dsi.fastutil.longs.Long2ByteOpenHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_638;

/**
 * Counts amethyst growth evidence in the lowest sections of one chunk, read
 * from the stored light values around amethyst linings in the chunk and its
 * eight neighbours.
 */
@Environment(EnvType.CLIENT)
public final class BuriedGeode {
    // Highest section coordinate the scan reaches.
    private static final int TOP_SECTION = 2;
    private static final int RING_LIGHT  = 4;
    private static final int CLUSTER_LIGHT = 5;
    // Neighbour light that counts as a glow next to an unlit cell.
    private static final int BRIGHT_NEIGHBOUR = 2;
    // Seen light for a neighbour without stored light that may hide a source.
    private static final int UNKNOWN_BLOCKER = 15;

    static final class_2350[] SIDES = class_2350.values();
    // Stand-in state for positions outside the world or without a loaded section.
    static final class_2680 VOID = class_2246.field_10243.method_9564();

    /** The scanner's counts, resolved to the shown state by the caller. */
    @Environment(EnvType.CLIENT)
    public record Reading(int buds, int clusters, int darkVotes, int glowVotes) {
        public static final Reading NONE = new Reading(0, 0, 0, 0);
    }

    private BuriedGeode() {
    }

    /**
     * Scans the chunk's sections from the bottom up to {@link #TOP_SECTION}.
     *
     * @param solidsPass {@code TRUE} lets hidden solids pass light and checks the
     *                   solid ring, {@code null} checks only the solid ring,
     *                   {@code FALSE} does neither
     */
    public static Reading read(class_638 level, class_2818 chunk, HostBlockGlow glow, Boolean solidsPass) {
        int minY = chunk.method_32891();
        int maxY = Math.min(TOP_SECTION, chunk.method_31597());
        if (maxY < minY) {
            return Reading.NONE;
        }

        boolean[] sections = geodeSections(chunk, minY, maxY);
        boolean any = false;
        for (boolean section : sections) {
            any |= section;
        }
        if (!any) {
            return Reading.NONE;
        }

        return new Scan(level, chunk, glow, solidsPass).run(sections, minY, maxY);
    }

    /** Which loaded sections being scanned contain any amethyst block at all. */
    static boolean[] geodeSections(class_2818 chunk, int minY, int maxY) {
        boolean[] result = new boolean[maxY - minY + 1];
        if (chunk == null) {
            return result;
        }
        class_2826[] sections = chunk.method_12006();
        for (int y = minY; y <= maxY; y++) {
            class_2826 section = sections[chunk.method_31603(y)];
            result[y - minY] = section != null && !section.method_38292()
                    && section.method_19523(BuriedGeode::isAmethyst);
        }
        return result;
    }

    /** Any lining or crystal block. */
    static boolean isAmethyst(class_2680 state) {
        return isLining(state) || isCrystal(state);
    }

    /** The two full amethyst blocks that line a geode. */
    static boolean isLining(class_2680 state) {
        class_2248 block = state.method_26204();
        return block == class_2246.field_27159 || block == class_2246.field_27160;
    }

    /** The four bud and cluster blocks. */
    static boolean isCrystal(class_2680 state) {
        class_2248 block = state.method_26204();
        return block == class_2246.field_27164 || block == class_2246.field_27163
                || block == class_2246.field_27162 || block == class_2246.field_27161;
    }

    /** Real air (not the void stand-in) or water. */
    static boolean isOpen(class_2680 state) {
        return state.method_26215() && state != VOID || state.method_27852(class_2246.field_10382);
    }

    /** The light levels accepted as growth evidence. */
    static boolean isGrowthLight(int light) {
        return light == 1 || light == 2 || RING_LIGHT == light || light == CLUSTER_LIGHT;
    }

    /** One chunk's scan. Neighbour lookups reuse the same 3x3 arrays. */
    @Environment(EnvType.CLIENT)
    static final class Scan {
        private final class_638 level;
        private final class_2818[] chunks = new class_2818[9];
        private final HostBlockGlow.Column[] columns = new HostBlockGlow.Column[9];
        private final int chunkX;
        private final int chunkZ;
        // Hidden solids next to a lining may pass light.
        private final boolean solidsPass;
        // Ring-light cells next to an unlit hidden solid are rejected.
        private final boolean solidRing;

        // Cached dark-cluster results per packed position.
        static final byte NONE = -1;
        static final byte COLD = 0;
        static final byte WARM = 1;
        private final Long2ByteOpenHashMap darkClusters = new Long2ByteOpenHashMap();

        Scan(class_638 level, class_2818 chunk, HostBlockGlow glow,
             Boolean solidsPass) {
            this.level = level;
            this.chunkX = chunk.method_12004().field_9181;
            this.chunkZ = chunk.method_12004().field_9180;
            this.solidsPass = Boolean.TRUE.equals(solidsPass);
            this.solidRing = !Boolean.FALSE.equals(solidsPass);
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    int slot = (dx + 1) * 3 + (dz + 1);
                    chunks[slot] = dx == 0 && dz == 0 ? chunk
                            : level.method_2935().method_12126(chunkX + dx, chunkZ + dz, false);
                    columns[slot] = glow.column(level, chunkX + dx, chunkZ + dz);
                }
            }
            darkClusters.defaultReturnValue(NONE);
        }

        Reading run(boolean[] sections, int minY, int maxY) {
            // Amethyst in the four side neighbours also opens a section for scanning.
            boolean[] east  = geodeSections(chunks[slot(1, 0)], minY, maxY);
            boolean[] west  = geodeSections(chunks[slot(-1, 0)], minY, maxY);
            boolean[] south = geodeSections(chunks[slot(0, 1)], minY, maxY);
            boolean[] north = geodeSections(chunks[slot(0, -1)], minY, maxY);

            int buds = 0, clusters = 0, darkVotes = 0, glowVotes = 0;

            int minX = chunkX << 4;
            int minZ = chunkZ << 4;
            for (int secY = minY; secY <= maxY; secY++) {
                int index = secY - minY;
                // Scan a section only if it, a vertical neighbour or a side
                // neighbour holds amethyst.
                boolean any = sections[index]
                        || index > 0 && sections[index - 1]
                        || index + 1 < sections.length && sections[index + 1];
                for (boolean[] neighbour : new boolean[][]{east, west, south, north}) {
                    any |= neighbour[index];
                }
                if (!any) {
                    continue;
                }
                int baseY = secY << 4;
                for (int y = baseY; y < baseY + 16; y++) {
                    for (int z = minZ; z < minZ + 16; z++) {
                        for (int x = minX; x < minX + 16; x++) {
                            class_2680 state = state(x, y, z);
                            if (isCrystal(state)) continue;
                            int light = light(x, y, z);
                            if (light == 0) {
                                // Unlit cells only count with a bright enough stored neighbour.
                                if (brightestStored(x, y, z) >= BRIGHT_NEIGHBOUR
                                        && darkCandidate(x, y, z, state)) {
                                    if (darkNextToGlow(x, y, z, state)) darkVotes++;
                                    if (darkCluster(x, y, z)) clusters++;
                                }
                                continue;
                            }
                            // Unknown light or a cell that doesn't pass light is skipped.
                            if (light < 0 || !passesLight(x, y, z, state, light)) continue;
                            if (!touchesLining(x, y, z)) continue;
                            // The cell must be a local peak.
                            if (light < brightestAround(x, y, z)) continue;
                            // Ring light beside a dark cluster or an unlit hidden solid is rejected.
                            if (light == RING_LIGHT
                                    && (besideDarkCluster(x, y, z)
                                    || solidRing && besideDarkSolid(x, y, z))) continue;
                            if (isGrowthLight(light) && fadesEvenly(x, y, z, light)) {
                                if (light == CLUSTER_LIGHT) {
                                    glowVotes++;
                                    clusters++;
                                } else {
                                    buds++;
                                }
                            }
                        }
                    }
                }
            }
            return new Reading(buds, clusters, darkVotes, glowVotes);
        }

        private int slot(int dx, int dz) {
            return (dx + 1) * 3 + (dz + 1);
        }

        /** Position to chunk-grid slot, or -1 when it lies outside the 3x3 window. */
        private int slotOf(int x, int z) {
            int dx = (x >> 4) - chunkX;
            int dz = (z >> 4) - chunkZ;
            return dx < -1 || dx > 1 || dz < -1 || dz > 1 ? -1 : slot(dx, dz);
        }

        /**
         * Block state at a position, read from the cached chunks inside the 3x3
         * window and from the world outside it; {@link #VOID} when out of the
         * world or not loaded.
         */
        private class_2680 state(int x, int y, int z) {
            if (level.method_31601(y)) return VOID;
            int slot = slotOf(x, z);
            if (slot < 0) return level.method_8320(new class_2338(x, y, z));
            class_2818 chunk = chunks[slot];
            if (chunk == null) return VOID;
            class_2826 sections = chunk.method_12006()[chunk.method_31602(y)];
            return sections == null ? VOID : sections.method_12254(x & 15, y & 15, z & 15);
        }

        private int light(int x, int y, int z) {
            int slot = slotOf(x, z);
            HostBlockGlow.Column column = slot < 0 ? null : columns[slot];
            return column == null ? HostBlockGlow.UNKNOWN : column.get(x, y, z);
        }

        /**
         * Stored light, or without it 0 for a non-open zero-opacity block that
         * passes no light and {@link #UNKNOWN_BLOCKER} for anything else.
         */
        private int seenLight(int x, int y, int z) {
            int light = light(x, y, z);
            if (light != HostBlockGlow.UNKNOWN) return light;
            class_2680 state = state(x, y, z);
            return state != VOID && !isOpen(state) && !solidPasses(x, y, z, state)
                    && state.method_26213() == 0 ? 0 : UNKNOWN_BLOCKER;
        }

        private boolean solidPasses(int x, int y, int z, class_2680 state) {
            return solidsPass && hiddenSolid(x, y, z, state);
        }

        /** A zero-opacity, non-open, non-amethyst block touching a lining. */
        private boolean hiddenSolid(int x, int y, int z, class_2680 state) {
            return state != VOID && !isOpen(state) && !isAmethyst(state)
                    && state.method_26213() == 0 && touchesLining(x, y, z);
        }

        private boolean passesLight(int x, int y, int z, class_2680 state, int light) {
            return isOpen(state) || light > 0 && solidPasses(x, y, z, state);
        }

        private boolean passesLight(int x, int y, int z) {
            class_2680 state = state(x, y, z);
            return isOpen(state) || light(x, y, z) > 0 && solidPasses(x, y, z, state);
        }

        private boolean darkCandidate(int x, int y, int z, class_2680 state) {
            return (isOpen(state) || solidPasses(x, y, z, state))
                    && touchesLining(x, y, z);
        }

        private boolean touchesLining(int x, int y, int z) {
            for (class_2350 side : SIDES) {
                if (isLining(state(x + side.method_10148(), y + side.method_10164(),
                        z + side.method_10165()))) {
                    return true;
                }
            }
            return false;
        }

        /** An unlit open cell next to a light-passing cell of at least {@link #BRIGHT_NEIGHBOUR}. */
        private boolean darkNextToGlow(int x, int y, int z, class_2680 state) {
            if (!isOpen(state) || light(x, y, z) != 0) return false;
            for (class_2350 side : SIDES) {
                int nx = x + side.method_10148();
                int ny = y + side.method_10164();
                int nz = z + side.method_10165();
                if (passesLight(nx, ny, nz) && light(nx, ny, nz) >= BRIGHT_NEIGHBOUR) {
                    return true;
                }
            }
            return false;
        }

        private boolean countsAsNeighbour(int x, int y, int z) {
            return passesLight(x, y, z) && !darkNextToGlow(x, y, z, state(x, y, z));
        }

        /**
         * An unlit candidate cell whose known counted neighbours are all at light
         * 4 or more, with at least one such neighbour for an open cell and two for
         * a hidden solid. Results are cached per position.
         */
        private boolean darkCluster(int x, int y, int z) {
            long key = class_2338.method_10064(x, y, z);
            byte cached = darkClusters.get(key);
            if (cached != NONE) {
                return cached == WARM;
            }
            boolean dark = false;
            class_2680 state = state(x, y, z);
            if (light(x, y, z) == 0 && darkCandidate(x, y, z, state)) {
                int bright = 0;
                boolean dull = false;
                for (class_2350 side : SIDES) {
                    int nx = x + side.method_10148();
                    int ny = y + side.method_10164();
                    int nz = z + side.method_10165();
                    if (!countsAsNeighbour(nx, ny, nz)) continue;
                    int neighbour = light(nx, ny, nz);
                    if (neighbour == HostBlockGlow.UNKNOWN) continue;
                    if (neighbour >= 4) {
                        bright++;
                    } else {
                        dull = true;
                    }
                }
                dark = !dull && bright >= (isOpen(state) ? 1 : 2);
            }
            darkClusters.put(key, dark ? WARM : COLD);
            return dark;
        }

        private boolean besideDarkCluster(int x, int y, int z) {
            for (class_2350 side : SIDES) {
                if (darkCluster(x + side.method_10148(), y + side.method_10164(),
                        z + side.method_10165())) {
                    return true;
                }
            }
            return false;
        }

        private boolean besideDarkSolid(int x, int y, int z) {
            for (class_2350 side : SIDES) {
                int nx = x + side.method_10148(), ny = y + side.method_10164(), nz = z + side.method_10165();
                if (light(nx, ny, nz) == 0 && hiddenSolid(nx, ny, nz, state(nx, ny, nz))) return true;
            }
            return false;
        }

        /** Highest stored light among the six neighbours, -1 if none is known. */
        private int brightestStored(int x, int y, int z) {
            int best = -1;
            for (class_2350 side : SIDES) {
                best = Math.max(best, light(x + side.method_10148(), y + side.method_10164(),
                        z + side.method_10165()));
            }
            return best;
        }

        /** Highest seen light among the six neighbours. */
        private int brightestAround(int x, int y, int z) {
            int best = 0;
            for (class_2350 side : SIDES) {
                best = Math.max(best, seenLight(x + side.method_10148(), y + side.method_10164(),
                        z + side.method_10165()));
            }
            return best;
        }

        /** A growth aura falls one level per step; the edge of two sources does not. */
        private boolean fadesEvenly(int x, int y, int z, int light) {
            for (class_2350 side : SIDES) {
                int nx = x + side.method_10148();
                int ny = y + side.method_10164();
                int nz = z + side.method_10165();
                if (!countsAsNeighbour(nx, ny, nz)) continue;
                // Unknown neighbours neither support nor reject the reading.
                int seen = light(nx, ny, nz);
                if (seen != -1 && seen < light - 1) return false;
            }
            return true;
        }
    }
}
