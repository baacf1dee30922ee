package com.renvivio.client.scan.support.seedmodel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2794;
import net.minecraft.class_2893;
import net.minecraft.class_2975;
import net.minecraft.class_3031;
import net.minecraft.class_3124;
import net.minecraft.class_3481;
import net.minecraft.class_3532;
import net.minecraft.class_3825;
import net.minecraft.class_6796;
import net.minecraft.class_6797;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7510;
import net.minecraft.class_7923;

/**
 * One ore placed feature, read off the installed world: its id, its position in the decoration
 * order, its count or rarity, its height range with the anchors resolved, its vein size, its discard
 * chance on air exposure, the block kind it writes and the biomes it is limited to ({@code null} if it
 * generates in all of them).
 *
 * <p>{@link #rarity} is non-zero for a {@code minecraft:rarity_filter} placement; otherwise the count is
 * drawn between {@link #countMin} and {@link #countMax}. {@link #derive} refuses, rather than guesses,
 * any ore placed in another way.
 */
@Environment(EnvType.CLIENT)
public record OreRecipe(
    //Identity + Ordering
    String id, 
    int step, 
    int index,
    int order,
    //Placement
    int countMin, 
    int countMax, 
    int rarity,
    //Height
    boolean trapezoid, 
    int yMin, 
    int yMax,
    int plateau,
    //Geometry + target
    int size, 
    float discard, 
    byte kind, 
    Set<class_6880<class_1959>> biomes) 
{

    /** The decoration steps whose ore features are read. */
    private static final int[] STEPS = {
        class_2893.class_2895.field_13176.ordinal(), 
        class_2893.class_2895.field_13177.ordinal()
    };

    /** How far a vein's blocks can reach from its centre, derived from the vein size. */
    public int reach() {
        // Size 8: (0.5 * 2 + 1) / 2 = 1, ceiling 1. Size 20: (2.5 + 1) / 2 = 1.75, ceiling 2.
        return class_3532.method_15386((this.size / 16.0F * 2.0F + 1.0F) / 2.0F);
    }

    public int halfWidth() {
        // Size 8: ceiling of 1 is 1, plus reach 1 gives 2.
        return class_3532.method_15386(this.size / 8.0F) + reach();
    }

    /** Whether the discard chance on air exposure is partial: above 0 and below 1. */
    public boolean drawsOnTerrain() {
        return this.discard > 0.0F && this.discard < 1.0F;
    }

    /** Rolls how many veins are placed: one or none for a rarity filter, otherwise the count range. */
    int sampleCount(GenRandom random) {
        if (this.rarity > 0) {
            // A rarity of 7 places one vein with chance 1/7. One float is drawn either way.
            return random.nextFloat() < 1.0F / this.rarity ? 1 : 0;
        }
        // Equal bounds draw nothing from the stream, so later rolls depend on this.
        return this.countMin == this.countMax ? this.countMin : random.between(countMin, countMax);
    }

    /** Rolls a vein's height from the uniform or trapezoid height range. */
    int sampleY(GenRandom random) {
        if (this.yMin > this.yMax) {
            // An inverted range returns yMin without drawing.
            return this.yMin;
        } if (!this.trapezoid) {
            return random.between(yMin, yMax);
        }
        int span = this.yMax - this.yMin;
        // A plateau covering the whole span is plain uniform.
        if (this.plateau >= span) {
            return random.between(yMin, yMax);
        }
        // The sum of two uniform draws gives a trapezoid. yMin -16, yMax 112, plateau 32: span
        // 128, side 48, so -16 + between(0, 80) + between(0, 48).
        int side = (span - this.plateau) / 2;
        return this.yMin + random.between(0, span - side) + random.between(0, side);
    }

    /** Whether this recipe may generate in the given biome. */
    boolean inBiome(class_6880<class_1959> biome) {
        return this.biomes == null || this.biomes.contains(biome);
    }

    @Override
    public String toString() {
        return this.id + "(" + this.step + ":" + this.index + ")";
    }

    // ---- Deriving ------------------------------------------------------------------------------------

    /**
     * Reads the ore recipes off the installed world, in decoration order.
     *
     * @param stepLists the placed features of each decoration step
     * @param biomes    the biomes to check each feature against
     * @param generator the chunk generator whose biome generation settings list the features
     * @param nameOf    gives a placed feature's id
     * @param minY      the bottom of the world, for {@code above_bottom} anchors
     * @param top       the top of the world, for {@code below_top} anchors
     * @throws IllegalStateException on the first ore feature that is not placed like a vanilla ore
     */
    static List<OreRecipe> derive(List<class_7510.class_6827> stepLists, List<class_6880<class_1959>> biomes,
            class_2794 generator, Function<class_6796, String> nameOf, int minY, int top) {
        // Checked first, so a changed tag fails before any recipe is read.
        checkTags();
        var recipes = new ArrayList<OreRecipe>();
        for (int step : STEPS) {
            // A step past the end of the list has no features and is skipped.
            if (step >= stepLists.size()) {
                continue;
            }
            var placed = stepLists.get(step).comp_303();
            for (int i = 0; i < placed.size(); i++) {
                var place = placed.get(i);
                var feature = place.comp_334().comp_349();
                // Features of any other type are skipped, not refused.
                if (feature.comp_332() != class_3031.field_13517) {
                    continue;
                }
                var config = (class_3124)feature.comp_333();
                var id = nameOf.apply(place);
                // the biomes whose generation settings list this feature; none kept if all of them do
                var listingBiomes = Collections.<class_6880<class_1959>>newSetFromMap(new IdentityHashMap<>());
                for (var biome : biomes) {
                    if (generator.method_44216(biome).method_38105(place)) {
                        listingBiomes.add(biome);
                    }
                }
                // index is the position in the step's full list, including non-ores. order counts
                // only recipes, across both steps.
                recipes.add(read(id, step, i, recipes.size(), place, config, listingBiomes.size() == biomes.size()
                    ? null : Set.copyOf(listingBiomes), minY, top));
            }
        }
        return List.copyOf(recipes);
    }

    private static OreRecipe read(String id, int step, int index, int order, class_6796 place, class_3124 config,
            Set<class_6880<class_1959>> only, int minY, int top) {
        var modifiers = place.comp_335();
        // Exactly four modifiers are accepted, in this order: count or rarity, in_square,
        // height_range, biome.
        if (modifiers.size() != 4) {
            throw unsupported(id, "placement " + modifiers.size() + " modifiers");
        }
        var count = json(id, modifiers.get(0));
        int countMin;
        int countMax;
        int rarity = 0;
        switch (type(count)) {
            case "minecraft:count" -> {
                var amount = count.get("count");
                if (amount.isJsonPrimitive()) {
                    // A plain number is a fixed count.
                    countMin = countMax = amount.getAsInt();
                } else {
                    var uniform = amount.getAsJsonObject();
                    if (!type(uniform).equals("minecraft:uniform")) {
                        throw unsupported(id, "count " + uniform);
                    }
                    // Any count provider other than a constant or uniform is refused.
                    countMin = uniform.get("min_inclusive").getAsInt();
                    countMax = uniform.get("max_inclusive").getAsInt();
                }
            }
            case "minecraft:rarity_filter" -> {
                rarity = count.get("chance").getAsInt();
                // Rarity places at most one vein. sampleCount ignores these bounds when rarity is
                // positive.
                countMin = countMax = 1;
            }
            default -> throw unsupported(id, "first modifier " + count);
        }
        if (!type(json(id, modifiers.get(1))).equals("minecraft:in_square")) {
            throw unsupported(id, "second modifier");
        }
        var height_modifier = json(id, modifiers.get(2));
        if (!type(height_modifier).equals("minecraft:height_range")) {
            throw unsupported(id, "third modifier");
        }
        if (!type(json(id, modifiers.get(3))).equals("minecraft:biome")) {
            throw unsupported(id, "fourth modifier");
        }
        var shape = height_modifier.getAsJsonObject("height");
        boolean trapezoid;
        switch (type(shape)) {
            case "minecraft:uniform" -> trapezoid = false;
            case "minecraft:trapezoid" -> trapezoid = true;
            default -> throw unsupported(id, "height " + shape);
        }
        return new OreRecipe(id, step, index, order, countMin, countMax, rarity, trapezoid,
                anchor(id, shape.getAsJsonObject("min_inclusive"), minY, top),
                anchor(id, shape.getAsJsonObject("max_inclusive"), minY, top),
                shape.has("plateau") ? shape.get("plateau").getAsInt() : 0,
                config.field_13723, config.field_29064, kindOf(id, config), only);
    }

    /** Resolves a vertical anchor: absolute, above the bottom or below the top. */
    private static int anchor(String id, JsonObject anchor, int minY, int top) {
        if (anchor.has("absolute")) {
            return anchor.get("absolute").getAsInt();
        }
        if (anchor.has("above_bottom")) {
            return minY + anchor.get("above_bottom").getAsInt();
        }
        if (anchor.has("below_top")) {
            return top - anchor.get("below_top").getAsInt();
        }
        throw unsupported(id, "anchor " + anchor);
    }

    /** The one block kind the ore writes, provided it only targets the vanilla stone tags. */
    private static byte kindOf(String id, class_3124 config) {
        var tags = new HashSet<String>();
        byte kind = -1;
        for (var t : config.field_29063) {
            var target = ((JsonElement) class_3825.field_25012.encodeStart(JsonOps.INSTANCE, t.field_29068)
                    .getOrThrow()).getAsJsonObject();
            if (!target.get("predicate_type").getAsString().equals("minecraft:tag_match")) {
                throw unsupported(id, "target " + target);
            }
            tags.add(target.get("tag").getAsString());
            var into = StockBlock.of(t.field_29069);
            // -1 means no target has been read yet. Every target must write the same kind, and
            // OTHER and AIR are refused.
            if (into == StockBlock.OTHER || into == StockBlock.AIR || kind != -1 && kind != into) {
                throw unsupported(id, "writes " + t.field_29069);
            }
            kind = into;
        }
        // The tag set must equal one of these two sets exactly, with no extra tags.
        boolean base = tags.equals(Set.of("minecraft:base_stone_overworld"))
                || tags.equals(Set.of("minecraft:stone_ore_replaceables", "minecraft:deepslate_ore_replaceables"));
        // kind is still -1 only if the feature lists no targets.
        if (!base || kind == -1) {
            throw unsupported(id, "targets " + tags);
        }
        return kind;
    }

    /** Fails unless the stone tags ores target hold exactly the vanilla blocks. */
    static void checkTags() {
        expect(class_3481.field_25806, class_2246.field_10340, class_2246.field_10474, class_2246.field_10508,
                class_2246.field_10115, class_2246.field_27165, class_2246.field_28888);
        expect(class_3481.field_28992, class_2246.field_10340, class_2246.field_10474, class_2246.field_10508,
                class_2246.field_10115);
        expect(class_3481.field_28993, class_2246.field_28888, class_2246.field_27165);
        
    }

    private static void expect(class_6862<class_2248> tag, class_2248... members) {
        // Identity sets, so blocks are compared by reference.
        Set<class_2248> expected = Collections.newSetFromMap(new IdentityHashMap<>());
        Collections.addAll(expected, members);
        Set<class_2248> exists = Collections.newSetFromMap(new IdentityHashMap<>());
        for (var holder : class_7923.field_41175.method_40286(tag)) {
            exists.add(holder.comp_349());
        }
        // A missing or an extra member both fail.
        if (!exists.equals(expected)) {
            throw new IllegalStateException("block tag " + tag + " is not vanilla's: " + exists);
        }
    }

    private static JsonObject json(String id, class_6797 modifier) {
        try {
            return ((JsonElement)class_6797.field_35736.encodeStart(JsonOps.INSTANCE, modifier)
                    .getOrThrow()).getAsJsonObject();
        } catch (RuntimeException e) {
            // A modifier that cannot be encoded is reported as unsupported for this feature.
            throw unsupported(id, "modifier " + modifier + ": " + e.getMessage());
        }
    }

    private static String type(JsonObject json) {
        var type = json.get("type");
        // A missing type reads as "", which matches no accepted case and is refused.
        return type == null ? "" : type.getAsString();
    }

    private static IllegalStateException unsupported(String id, String detail) {
        return new IllegalStateException("feature " + id + " is not placed like a vanilla ore: " + detail);
    }
}
