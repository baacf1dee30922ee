package com.renvivio.client.scan.support.seedmodel;

import it.unimi.dsi.fastutil.shorts.ShortArrayList;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;

/**
 * Predicts a chunk's ores from the world seed: every {@link OreRecipe} is replayed through
 * {@link OreTrial} against what is known about the surrounding 3x3 chunks, and the result is
 * collected into an {@link AreaDecor}.
 */
@Environment(EnvType.CLIENT)
public final class OreForecast {
    /** Per-thread block-read cache, reused across {@link #predict} calls. */
    static final ThreadLocal<Answers> ANSWERS = ThreadLocal.withInitial(Answers::new);

    private OreForecast() {
    }

    /** Base stone, or ore. */
    static boolean baseish(byte kind) {
        return StockBlock.isBase(kind) || kind == StockBlock.ORE;
    }

    /** Whether the block shown at this position contradicts the terrain's base-stone answer. */
    static boolean disagreesOnBase(Inputs inputs, byte kind, int x, int y, int z) {
        var shown = inputs.shown(x, y, z);
        // An unknown shown value always counts as a disagreement.
        if (shown == StockBlock.UNKNOWN) {
            return true;
        }
        var baseish = baseish(kind);
        // Parsed as shown != ORE ? (baseish != isBase(shown)) : (!baseish || (kind != ORE &&
        // !predictedOre)). For shown ore the terrain must be base-ish, and unless the terrain kind
        // is itself ore an ore must be predicted there.
        return shown != StockBlock.ORE ? baseish != StockBlock.isBase(shown) : !baseish 
            || kind != StockBlock.ORE && !inputs.predictedOre(x, y, z);
    }

    /** Whether the block shown at this position contradicts the terrain's air answer. */
    static boolean disagreesOnAir(Inputs inputs, byte kind, int x, int y, int z) {
        var shown = inputs.shown(x, y, z);
        return shown == StockBlock.UNKNOWN ? true : (kind == StockBlock.AIR) != (shown == StockBlock.AIR) || disagreesOnBase(inputs, kind, x, y, z);
    }

    /**
     * Predicts the ore placements of every recipe in the given chunk: the writes of each chain, marked
     * possible where they are not certain, plus a fog box wherever a chain could not be resolved.
     *
     * @param inputs what is known about the chunk and its neighbours
     * @return the predicted decoration of the chunk
     */
    public static AreaDecor predict(SeedTerrain terrain, int chunkX, int chunkZ, Inputs inputs) {
        var view = new View(terrain, chunkX, chunkZ, inputs);
        for (var spec : terrain.specs()) {
            // base() and air() answer for the current recipe, so it is set before each trial.
            view.spec = spec;
            var chain = OreTrial.run(spec, chunkX, chunkZ, view);
            // A byte value of 2 marks the write as possible rather than certain.
            for (var entry : chain.writes.long2ByteEntrySet()) {
                view.builder.add(entry.getLongKey(),
                        AreaDecor.pack(spec.order(), spec.kind(), entry.getByteValue() == 2));
            }
            if (chain.fogged()) {
                var box = chain.fogBox();
                view.builder.fog(new AreaDecor.Fog(spec.order(), spec.kind(),
                        box[0], box[1], box[2], box[3], box[4], box[5]));
            }
        }

        return view.builder.build();
    }

    /** What is known about the chunks around the one being predicted. */
    @Environment(EnvType.CLIENT)
    public interface Inputs {
        /** The terrain of a chunk. */
        TerrainArea terrain(int chunkX, int chunkZ);

        /** The gate heights of a chunk. */
        GateLevels gateHeights(int chunkX, int chunkZ);

        /** Whether something other than these ores may write the block at this position. */
        boolean othersMayWrite(int x, int y, int z);

        byte shown(int x, int y, int z);

        boolean predictedOre(int x, int y, int z);
    }

    /**
     * A run's block-read cache: a direct-addressed flat array covering the 3x3 chunk window a run can
     * read (48 XZ x 384 Y), stamped with the generation that filled each slot.
     */
    @Environment(EnvType.CLIENT)
    static final class Answers {
        /**
         * 48 * 48 * 384 = 884,736 slots, each with an int stamp and a byte answer, held once per
         * thread.
         */
        static final int SIZE = 3 * 16 * 3 * 16 * 384;
        final int[] stamp = new int[SIZE];
        final byte[] answer = new byte[SIZE];
        int generation;

        private Answers() {
        }
    }

    /** The world a trial reads, backed by {@link Inputs} for the 3x3 chunks around the target chunk. */
    @Environment(EnvType.CLIENT)
    static final class View implements OreTrial.World {
        final SeedTerrain world;
        final int chunkX;
        final int chunkZ;
        final Inputs inputs;
        final TerrainArea[] terrains = new TerrainArea[9];
        final GateLevels[] heights = new GateLevels[9];
        final AreaDecor.Builder builder;
        /**
         * Views on one thread share this cache. Interleaving them only forces recomputation,
         * because slots are matched by stamp.
         */
        final Answers answers = ANSWERS.get();
        final int generation;
        final int minX;
        final int minZ;
        OreRecipe spec;

        View(SeedTerrain world, int chunkX, int chunkZ, Inputs inputs) {
            this.world = world;
            this.chunkX = chunkX;
            this.chunkZ = chunkZ;
            this.inputs = inputs;
            this.builder = new AreaDecor.Builder(chunkX, chunkZ);
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    // Same layout as around(): the centre chunk is slot 4.
                    this.terrains[(dx + 1) * 3 + dz + 1] = inputs.terrain(chunkX + dx, chunkZ + dz);
                    this.heights[(dx + 1) * 3 + dz + 1] = inputs.gateHeights(chunkX + dx, chunkZ + dz);
                }
            }
            // A new generation invalidates every slot without clearing the arrays. Stamps start at
            // 0 and the first generation is 1.
            this.generation = ++answers.generation;
            // - binds tighter than <<, so this is (chunkX - 1) << 4. Chunk 2 gives 16.
            this.minX = chunkX - 1 << 4;
            this.minZ = chunkZ - 1 << 4;
        }

        private int around(int x, int z) {
            // >> 4 floors, so x = -1 maps to chunk -1, not 0.
            int dx = (x >> 4) - this.chunkX;
            int dz = (z >> 4) - this.chunkZ;
            if (dx < -1 || dx > 1 || dz < -1 || dz > 1) {
                throw new IllegalStateException("read outside the 3x3 chunks at " + x + ", " + z);
            }
            return (dx + 1) * 3 + dz + 1;
        }

        private TerrainArea terrain(int x, int z) {
            return this.terrains[around(x, z)];
        }

        // Cached answers per position, two bits each (0 no, 1 yes, 2 unknown): bits 0-1 base stone
        // including others' writes, bits 2-3 base stone, bits 4-5 air.
        private byte answers(int x, int y, int z) {
            int offX = x - this.minX;
            // y must lie in -64..319 or the slot falls outside the arrays. y = -64 at (minX, minZ)
            // is slot 0.
            int slot = ((y - -64) * (3 * 16) + (z - this.minZ)) * (3 * 16) + offX;
            if (this.answers.stamp[slot] == this.generation) {
                return this.answers.answer[slot];
            }
            byte kind = terrain(x, z).kind(x, y, z);
            byte terrainState = (byte)(StockBlock.isBase(kind) ? 1 : 0);
            byte baseState = OreForecast.disagreesOnBase(this.inputs, kind, x, y, z) ? 2 : terrainState;
            // Only a certain base answer is weakened to unknown by other writers. A "no" stays
            // "no".
            byte written = baseState == 1 && this.inputs.othersMayWrite(x, y, z) ? 2 : baseState;
            // For example, written 2, base 1, air 0 packs to 2 | 4 | 0 = 6.
            byte packed = (byte)(written | (baseState << 2) | (OreForecast.disagreesOnAir(this.inputs, kind, x, y, z)
                ? 2 : (kind == 0 ? 1 : 0)) << 4);
            this.answers.stamp[slot] = this.generation;
            this.answers.answer[slot] = packed;
            return packed;
        }

        @Override 
        public long seed() { 
            return this.world.seed; 
        }

        @Override 
        public int gateLow(int x, int z) { 
            return this.heights[around(x, z)].low(x, z); 
        }
        
        @Override 
        public int gateHigh(int x, int z) { 
            return this.heights[around(x, z)].high(x, z); 
        }

        @Override
        public byte base(int x, int y, int z) {
            byte result;
            if (this.spec.drawsOnTerrain()) {
                result = (byte)(answers(x, y, z) & 3);
                // an unresolved ore chain of this chunk may already have replaced the stone here
                if (result == 1 && ownFogCovers(x, y, z)) {
                    result = 2;
                }
            } else if (spec.discard() > 0.0F) {
                result = (byte)((this.answers(x, y, z) >> 2) & 3);
            } else {
                // With no discard chance, the raw terrain is used and shown blocks are ignored.
                result = (byte)(StockBlock.isBase(terrain(x, z).kind(x, y, z)) ? 1 : 0);
            }
            // earlier ore writes here: a certain one removes the base stone, a possible one makes it uncertain
            ShortArrayList own = this.builder.at(class_2338.method_10064(x, y, z));
            if (own != null) {
                for (int i = 0; i < own.size(); i++) {
                    short entry = own.getShort(i);
                    if (!StockBlock.isBase(AreaDecor.kind(entry))) {
                        // Base-stone entries are skipped. Once any certain write sets 0, later
                        // possible writes cannot raise it back to 2.
                        result = AreaDecor.possible(entry) && result != 0 ? (byte) 2 : 0;
                    }
                }
            }
            return result;
        }

        /** Whether one of this chunk's own non-base-stone fogs covers this position. */
        private boolean ownFogCovers(int x, int y, int z) {
            for (AreaDecor.Fog fog : this.builder.fogList()) {
                if (!StockBlock.isBase(fog.kind()) && fog.contains(x, y, z)) {
                    return true;
                }
            }
            return false;
        }

        @Override 
        public byte air(int x, int y, int z) {
            // Positions above or below the world count as air.
            return y < -64 || y > 319 ? 1 : spec.discard() > 0.0F ? (byte)((answers(x, y, z) >> 4) & 3) 
                : (byte)(terrain(x, z).kind(x, y, z) == 0 ? 1 : 0);
        }

        @Override
        public boolean inBiome(OreRecipe spec, int x, int y, int z) {
            return spec.biomes() == null || spec.inBiome(this.world.biomeAt(x, y, z));
        }
    }
}
