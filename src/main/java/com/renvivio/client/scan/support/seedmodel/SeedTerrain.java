/*
 * Builds a complete overworld generation pipeline from a bare seed and uses it to generate chunks
 * offline. The constructor assembles registries from bootstrap functions, then derives the
 * generator, random state, biome source, ore recipes and a biome id list. Chunk generation calls
 * the generator's steps in a fixed order, marking each status afterwards, and ends with carving.
 * Biome lookups go through a zoomer that reads per-chunk quart ids from a bounded concurrent cache
 * and generates biomes for a chunk on a miss. Carver settings per source chunk sit in a second
 * bounded cache.
 */
package com.renvivio.client.scan.support.seedmodel;

import com.mojang.serialization.Lifecycle;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11897;
import net.minecraft.class_1923;
import net.minecraft.class_1959;
import net.minecraft.class_1972;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2359;
import net.minecraft.class_2370;
import net.minecraft.class_2791;
import net.minecraft.class_2806;
import net.minecraft.class_2839;
import net.minecraft.class_2843;
import net.minecraft.class_2919;
import net.minecraft.class_2922;
import net.minecraft.class_4766;
import net.minecraft.class_5138;
import net.minecraft.class_5284;
import net.minecraft.class_5285;
import net.minecraft.class_5321;
import net.minecraft.class_5455;
import net.minecraft.class_5469;
import net.minecraft.class_5539;
import net.minecraft.class_5742;
import net.minecraft.class_5868;
import net.minecraft.class_5873;
import net.minecraft.class_6350;
import net.minecraft.class_6563;
import net.minecraft.class_6568;
import net.minecraft.class_6643;
import net.minecraft.class_6748;
import net.minecraft.class_6796;
import net.minecraft.class_6880;
import net.minecraft.class_7138;
import net.minecraft.class_7225;
import net.minecraft.class_7510;
import net.minecraft.class_7877;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8198;

/**
 * Offline seed-only terrain for one world seed: a worldgen-only model that runs the vanilla
 * terrain generators and never reads loaded chunks. Chunk products go via {@link #generateTerrain}.
 *
 * <p>All chunk products use the same fake level with a biome-id {@link class_11897} installed at
 * construction, so the biome palette holds the generator's own biome holders.
 */
@Environment(EnvType.CLIENT)
public final class SeedTerrain {
    /** The overworld vertical extent. */
    public static final int MIN_Y = -64;

    public static final int HEIGHT = 384;
    /**
     * Inclusive top: -64 + 384 - 1 = 319.
     */
    public static final int MAX_Y = MIN_Y + HEIGHT - 1;

    /**
     * Also the base of every carver seed (seed + index) and of zoomSeed.
     */
    public final long seed;
    final net.minecraft.class_3754 generator;
    final class_7138 randomState;
    final class_4766 biomeSource;
    final class_5284 settings;
    private final List<OreRecipe> specs;
    /**
     * Shared by every chunk created here and by the structure-free level, so all chunks use the
     * palette built from the same biome id list.
     */
    private final class_11897 containers;
    /**
     * Passed to every generator call; its level is the proxy from emptyLevel.
     */
    private final class_5138 noStructures;
    private final class_5539 height = net.minecraft.class_5539.method_39034(MIN_Y, HEIGHT);
    /**
     * Derived once from the seed and shared by both biome views (stored and carver).
     */
    private final long zoomSeed;
    /**
     * Carver settings per source chunk, keyed by chunk-pos long; carve clears the whole map once
     * it holds more than MAX_CARVER_BIOMES entries.
     */
    private final Map<Long, net.minecraft.class_5485> carverBiomes = new ConcurrentHashMap<>();
    /** Each generated chunk's biome-quart ids (dense {@link #biomeIds} slots), keyed by chunk-pos long. */
    private final Map<Long, short[]> storedBiomes = new ConcurrentHashMap<>();
    /**
     * The biome source's biomes in their order, plus the void biome if absent; a stored short is
     * an index into this list.
     */
    private final java.util.List<class_6880<class_1959>> biomeIds;
    /**
     * Inverse of biomeIds, keyed by identity so holders match by reference rather than by equals.
     */
    private final Map<class_6880<class_1959>, Integer> biomeIndex =
        new java.util.IdentityHashMap<>();
    /**
     * -64 >> 2 = -16, the lowest quart Y; QUARTS_Y is 384 >> 2 = 96 quart layers.
     */
    private static final int MIN_QUART = MIN_Y >> 2;
    private static final int QUARTS_Y = HEIGHT >> 2;
    /**
     * Checked before each put, so the map can reach 4097 entries before being emptied in full.
     */
    private static final int MAX_STORED_BIOMES = 4096;
    /**
     * Checked only at the start of carve, which can add up to 289 entries afterwards, so the map
     * may exceed this by that much.
     */
    private static final int MAX_CARVER_BIOMES = 65536;

    private final net.minecraft.class_4543 biomeManager;

    /**
     * Holds one newly built, empty registry under the key the constructor uses to look up the void
     * biome; every carving context receives it.
     */
    private static final class_5455 CARVER_REGISTRIES = new class_5455.class_6891(
        List.of(new class_2370(class_7924.field_41236, Lifecycle.stable()).method_40276()));

    /** Tall-trunk biomes, for the per-chunk tree allowance (see {@link #treeAllowance}). */
    private static final java.util.Set<class_5321<class_1959>> TALL_TREES = java.util.Set.of(
        class_1972.field_9417, class_1972.field_9440,
        class_1972.field_35118, class_1972.field_35119, class_1972.field_35113,
        class_1972.field_38748);

    private SeedTerrain(long seed) {
        this.seed = seed;
        // Each registry key gets its bootstrap function, layered over the static registries; every
        // lookup below reads this result.
        class_7225.class_7874 datapack = new class_7877()
            .method_46777(class_7924.field_41238, net.minecraft.class_5463::method_46843)
            .method_46777(class_7924.field_41247, class_5469::method_46846)
            .method_46777(class_7924.field_41239, net.minecraft.class_6803::method_39702)
            .method_46777(class_7924.field_41245, net.minecraft.class_6817::method_39735)
            .method_46777(class_7924.field_41236, net.minecraft.class_5504::method_40363)
            .method_46777(class_7924.field_43089, class_8198::method_49522)
            .method_46777(class_7924.field_41244, net.minecraft.class_6736::method_39216)
            .method_46777(class_7924.field_41240, net.minecraft.class_6954::method_41100)
            .method_46777(class_7924.field_41243, class_5284::method_31111)
            .method_46780(class_5455.method_40302(class_7923.field_41167));

        class_6880.class_6883<class_5284> overworld =
            datapack.method_46762(class_7924.field_41243).method_46747(class_5284.field_26355);
        this.settings = overworld.comp_349();
        // Random state from the overworld settings, the registry looked up under field_41244, and
        // the seed.
        this.randomState = class_7138.method_41556(
            settings, datapack.method_46762(class_7924.field_41244), seed);
        this.biomeSource = class_4766.method_49503(
            datapack.method_46762(class_7924.field_43089).method_46747(class_8198.field_42992));
        // The generator pairs the preset biome source with the overworld settings holder.
        this.generator = new net.minecraft.class_3754(biomeSource, overworld);

        // Ore specs, derived once from the per-step feature lists and the placed-feature registry names.
        java.util.List<class_6880<class_1959>> biomes = java.util.List.copyOf(biomeSource.method_28443());
        // Feature lists per generation step over all biomes of the source, read from each biome's
        // generation settings as the generator sees them.
        var featureSteps = class_7510.method_44210(
            biomes, biome -> generator.method_44216(biome).method_30983(), true);
        // Maps each placed feature to its registry path; derive receives "?" for any feature
        // without a name.
        java.util.IdentityHashMap<class_6796, String> names = new java.util.IdentityHashMap<>();
        datapack.method_46762(class_7924.field_41245).method_42017()
            .forEach(entry -> names.put(entry.comp_349(), entry.method_40237().method_29177().method_12832()));
        // Recipes span the full column, -64 to 319.
        this.specs = OreRecipe.derive(featureSteps, biomes, generator, placed -> names.getOrDefault(placed, "?"), MIN_Y, MAX_Y);
        class_6880.class_6883<class_1959> theVoid =
            datapack.method_46762(class_7924.field_41236).method_46747(class_1972.field_9451);
        java.util.List<class_6880<class_1959>> ids = new java.util.ArrayList<>(biomes);
        // Avoids a second index for the void biome when the source already lists it.
        if (!ids.contains(theVoid)) {
            ids.add(theVoid);
        }
        this.biomeIds = java.util.List.copyOf(ids);
        // Indices equal list positions, the same numbering listIds gives the palette, so stored
        // ids and palette ids agree.
        for (int i = 0; i < biomeIds.size(); i++) {
            biomeIndex.put(biomeIds.get(i), i);
        }
        // The palette uses listIds over the same list, with the void biome passed as the default
        // entry.
        this.containers = new class_11897(
            class_6563.method_74162(class_2248.field_10651),
            net.minecraft.class_2246.field_10124.method_9564(),
            null,
            class_6563.method_74165(listIds(ids)),
            theVoid,
            null);

        // Structures stay off: the structure manager sits on a no-op level (see emptyLevel).
        this.noStructures = new class_5138(
            emptyLevel(containers, height), new class_5285(seed, false, false), null);
        this.zoomSeed = net.minecraft.class_4543.method_27984(seed);
        // Block-aligned biome view over the stored per-chunk biomes; chunks not yet stored get
        // their biomes filled on first read.
        this.biomeManager = new net.minecraft.class_4543(this::storedBiome, zoomSeed);

    }
    /**
     * Each call runs the full registry bootstrap again; nothing here caches instances per seed.
     */
    public static SeedTerrain create(long worldSeed) { return new SeedTerrain(worldSeed); }
    public java.util.List<OreRecipe> specs() { return specs; }

    /** Per-chunk tree allowance: the tall-tree allowance if the center column of any chunk in the 3×3
     *  neighborhood has a tall-trunk biome between y 60 and 130, otherwise the normal one. */
    public int treeAllowance(int chunkX, int chunkZ) {
        // Scans the 3×3 chunk neighborhood and returns on the first tall-trunk hit, so the worst
        // case is 9 columns × 8 heights = 72 lookups.
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                // Center block of the chunk: chunkX + x = 2 gives (2 << 4) + 8 = 40.
                int blockX = ((chunkX + x) << 4) + 8;
                int blockZ = ((chunkZ + z) << 4) + 8;
                // Samples y 60, 70, ..., 130, eight heights per column.
                for (int blockY = 60; blockY <= 130; blockY += 10) {
                    // Holders without a registry key yield an empty Optional and never match.
                    if (biomeAt(blockX, blockY, blockZ).method_40230().filter(TALL_TREES::contains).isPresent()) {
                        return GateLevels.TALL_TREE_ALLOWANCE;
                    }
                }
            }
        }
        return GateLevels.TREE_ALLOWANCE;
    }

    /** The biome at a block position (zoom included: the underlying 3D-biome noise is blocky,
        4-block cells). */
    public class_6880<class_1959> biomeAt(int blockX, int blockY, int blockZ) {
        // Goes through the zoomer into storedBiome, so a call can generate biomes for chunks not
        // yet cached.
        return biomeManager.method_22393(new class_2338(blockX, blockY, blockZ));
    }

    /** The stored biome at a quart position, for the biome zoomer; the quart Y is clamped to the
        column, and chunks not yet stored get their biomes filled first. */
    class_6880<class_1959> storedBiome(int quartX, int quartY, int quartZ) {
        // Clamps to -16..79: quartY 100 becomes 79 and -20 becomes -16.
        int clampedY = Math.max(MIN_QUART, Math.min(quartY, MIN_QUART + QUARTS_Y - 1));
        short[] stored = storedBiomes(class_5742.method_33103(quartX), class_5742.method_33103(quartZ));
        // Same layout fillBiomes writes: clampedY -16, quartZ 5, quartX 6 gives ((0 << 2) + 1) <<
        // 2 | 2 = 6.
        return biomeIds.get(stored[(((clampedY - MIN_QUART) << 2) + (quartZ & 3)) << 2 | (quartX & 3)]);
    }

    private short[] storedBiomes(int chunkX, int chunkZ) {
        long chunkLong = class_1923.method_8331(chunkX, chunkZ);
        short[] biomes = storedBiomes.get(chunkLong);
        // Returns the cached array itself, not a copy.
        if (biomes != null) {
            return biomes;
        }
        // Not stored yet: run the biomes step alone on a fresh chunk.
        return fillBiomes(new class_2839(
            new class_1923(chunkX, chunkZ), class_2843.field_12950, height, containers, null));
    }

    private short[] fillBiomes(class_2839 chunk) {
        // join blocks the calling thread until the step finishes, so the palette is complete
        // before it is read below.
        generator.method_38275(
                randomState, class_6748.method_39336(), noStructures, chunk)
            .join();
        chunk.method_12308(class_2806.field_12794);
        int biomeX0 = class_5742.method_33100(chunk.method_12004().method_8326());
        int biomeZ0 = class_5742.method_33100(chunk.method_12004().method_8328());
        // 96 layers × 4 × 4 = 1536 shorts per chunk.
        short[] stored = new short[(QUARTS_Y << 2) << 2];
        for (int quartY = 0; quartY < QUARTS_Y; quartY++) {
            for (int dz = 0; dz < 4; dz++) {
                for (int dx = 0; dx < 4; dx++) {
                    // Holders missing from biomeIndex are stored as 0, the first biome of the
                    // list.
                    Integer id = biomeIndex.get(
                        chunk.method_16359(biomeX0 + dx, MIN_QUART + quartY, biomeZ0 + dz));
                    stored[((quartY << 2) + dz) << 2 | dx] = id != null ? (short) (int) id : 0;
                }
            }
        }
        // The whole map is emptied; arrays already returned to callers stay valid.
        if (storedBiomes.size() > MAX_STORED_BIOMES) {
            storedBiomes.clear(); // bounded; refilled on demand
        }
        // Two threads missing on the same chunk both generate, and the later put replaces the
        // earlier array.
        storedBiomes.put(chunk.method_12004().method_8324(), stored);
        return stored;
    }

    /** Generate a chunk's terrain (biomes, noise, surface and carvers, real blockstates) offline. */
    public class_2839 generateTerrain(int chunkX, int chunkZ) {
        // A new chunk on every call; only its biome ids are cached, via fillBiomes.
        class_2839 terrain = new class_2839(
            new class_1923(chunkX, chunkZ), class_2843.field_12950, height, containers, null);
        // Biomes come first; this also refreshes the cached ids for this chunk.
        fillBiomes(terrain);
        generator.method_12088(class_6748.method_39336(), randomState, noStructures, terrain)
            .join();
        terrain.method_12308(class_2806.field_12804);
        // Runs with a region built over this chunk and the stored-biome zoomer, so biome reads
        // here can fill neighbouring chunks.
        generator.method_41538(
            terrain, new class_5868(generator, terrain), randomState, noStructures,
            biomeManager, null, class_6748.method_39336());
        terrain.method_12308(class_2806.field_12796);
        // Carving has to follow the noise step, because carve fails on a chunk without the
        // noise-fill data.
        carve(terrain);
        terrain.method_12308(class_2806.field_12801);
        return terrain;
    }

    /** {@link #generateTerrain} distilled to the in-tree {@link TerrainArea} mirror. */
    public TerrainArea terrain(int chunkX, int chunkZ) {
        // Generates the chunk again on each call; nothing is kept between calls.
        return TerrainArea.of(generateTerrain(chunkX, chunkZ));
    }

    /** Run every carver of the source chunks within 8 chunks onto the terrain, with the per-carver
        seed rule ({@code seed + index} at the source chunk). Each source chunk's carver settings
        are cached by chunk-pos long. */
    void carve(class_2839 terrain) {
        if (carverBiomes.size() > MAX_CARVER_BIOMES) {
            carverBiomes.clear(); // bounded; re-derive from the generator
        }
        // Reads the biome source directly, so carving never fills the stored-biome cache for the
        // 289 neighbours.
        net.minecraft.class_4543 carverBiomeView = new net.minecraft.class_4543(
            (x, y, z) -> biomeSource.method_38109(x, y, z, randomState.method_42371()), zoomSeed);
        // One random, reseeded before every carver, so no carver's draws leak into the next.
        class_2919 random = new class_2919(new net.minecraft.class_5820(net.minecraft.class_6673.method_39001()));
        class_1923 chunkPos = terrain.method_12004();
        // The callback throws instead of building the object, so carving a chunk that lacks
        // noise-fill data fails.
        class_6568 chunk = terrain.method_38255(generation -> {
            throw new IllegalStateException("carving before the noise fill");
        });
        class_6350 aquifer = chunk.method_38354();
        class_5873 context = new class_5873(
            generator, CARVER_REGISTRIES, terrain.method_39460(), chunk, randomState, settings.comp_478());
        class_6643 mask = terrain.method_28510();
        // 17 × 17 = 289 source chunks, since a carver started up to 8 chunks away can reach this
        // one.
        for (int dx = -8; dx <= 8; dx++) {
            for (int dz = -8; dz <= 8; dz++) {
                class_1923 sourcePos = new class_1923(chunkPos.field_9181 + dx, chunkPos.field_9180 + dz);
                // Settings come from the biome at the source chunk's start corner at quart Y 0,
                // computed once per source and cached.
                net.minecraft.class_5485 carvers =
                    carverBiomes.computeIfAbsent(sourcePos.method_8324(), key ->
                        generator.method_44216(biomeSource.method_38109(
                            class_5742.method_33100(sourcePos.method_8326()), 0,
                            class_5742.method_33100(sourcePos.method_8328()),
                            randomState.method_42371())));
                int carverIndex = 0;
                for (class_6880<class_2922<?>> holder : carvers.method_30976()) {
                    // Seed 100, third carver (index 2), source (3, -1): reseeded with 102, 3, -1.
                    // The index counts carvers whose check fails too, so seeds stay tied to list
                    // position.
                    random.method_12663(seed + carverIndex, sourcePos.field_9181, sourcePos.field_9180);
                    // Only carvers whose check passes with the fresh random run; all of them share
                    // the aquifer, context and mask.
                    if (holder.comp_349().method_12669(random)) {
                        holder.comp_349().method_12668(context, terrain, carverBiomeView::method_22393, random, aquifer, sourcePos, mask);
                    }
                    carverIndex++;
                }
            }
        }
    }

    /**
     * Identity-based ids for the palette: unknown holders give -1, and out-of-range ids give null.
     */
    private static class_2359<class_6880<class_1959>> listIds(
            java.util.List<class_6880<class_1959>> ids) {
        Map<class_6880<class_1959>, Integer> index = new java.util.IdentityHashMap<>();
        for (int i = 0; i < ids.size(); i++) {
            index.put(ids.get(i), i);
        }
        return new class_2359<class_6880<class_1959>>() {
            public int getRawId(class_6880<class_1959> value) {
                Integer id = index.get(value);
                return id == null ? -1 : id;
            }

            public class_6880<class_1959> get(int index) {
                return index >= 0 && index < ids.size() ? ids.get(index) : null;
            }

            // The overrides delegate to the two helpers above, so size, iteration and lookups all
            // follow the ids list order.
            @Override
            public int method_10204() {
                return ids.size();
            }

            @Override
            public java.util.Iterator<class_6880<class_1959>> iterator() {
                return ids.iterator();
            }

            @Override
            public class_6880<class_1959> method_10200(int id) {
                return get(id);
            }

            @Override
            public int method_10206(class_6880<class_1959> value) {
                return getRawId(value);
            }
        };
    }


    /** A structure-free {@link class_1936} stand-in for {@link class_5138}. */
    private static net.minecraft.class_1936 emptyLevel(
            class_11897 containers, class_5539 height) {
        // Every four-argument chunk lookup answers the same empty proto-chunk; default methods run
        // as declared, and anything else is unsupported.
        class_2839 chunk = new class_2839(
            new class_1923(0, 0), class_2843.field_12950, height, containers, null);
        // A dynamic proxy implements the level interface without a concrete class.
        return (net.minecraft.class_1936) java.lang.reflect.Proxy.newProxyInstance(
            net.minecraft.class_1936.class.getClassLoader(),
            new Class<?>[] {net.minecraft.class_1936.class},
            (proxy, method, args) -> {
                // equals and hashCode are by identity; toString and any other Object method return
                // a fixed label.
                if (method.getDeclaringClass() == Object.class) {
                    return switch (method.getName()) {
                        case "equals" -> proxy == args[0];
                        case "hashCode" -> System.identityHashCode(proxy);
                        default -> "SeedTerrain.emptyLevel";
                    };
                }
                // Any four-argument method returning a chunk type answers the one empty chunk at
                // (0, 0), whatever coordinates it is given.
                if (class_2791.class.isAssignableFrom(method.getReturnType())
                        && method.getParameterCount() == 4) {
                    return chunk;
                }
                // Default methods run their declared bodies, which may call back into this
                // handler.
                if (method.isDefault()) {
                    return java.lang.reflect.InvocationHandler.invokeDefault(proxy, method, args);
                }
                // Every other call fails loudly rather than returning a made-up value.
                throw new UnsupportedOperationException("structure-free level: " + method);
            });
    }

}
