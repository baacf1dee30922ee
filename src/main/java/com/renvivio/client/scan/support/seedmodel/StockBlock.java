/*
 * Maps block states to small kind codes that fit in four bits, so other classes can pack a kind
 * into a nibble, and gives the placement family bit and blob block for the four blob kinds. The
 * method of() checks method_26215 first and otherwise looks up the state's block in an identity
 * map that kinds() builds on first use and then caches. Blocks missing from that map become OTHER.
 */
package com.renvivio.client.scan.support.seedmodel;

import java.util.IdentityHashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2680;

/**
 * Block identity for the stock model: a small kind code per block, plus the placement family
 * bits of the blob kinds.
 */
@Environment(EnvType.CLIENT)
public final class StockBlock {

    /**
     * Every code is between 0 and 15, which lets TerrainArea store two kinds per byte and lets
     * StockBand cells keep a kind in their low nibble.
     */
    public static final byte AIR = 0;
    public static final byte WATER = 1;
    public static final byte LAVA = 2;
    public static final byte STONE = 3;
    public static final byte GRANITE = 4;
    public static final byte DIORITE = 5;
    public static final byte ANDESITE = 6;
    public static final byte TUFF = 7;
    public static final byte GRAVEL = 8;
    public static final byte DIRT = 9;
    public static final byte CLAY = 10;
    public static final byte ORE = 11;
    public static final byte OTHER = 12;
    /**
     * Codes 13 and 14 are unused, so a loop over codes below UNKNOWN covers every real kind.
     */
    public static final byte UNKNOWN = 15;

    /** Placement families as bits inside {@link StockBand} cell high nibbles. */
    public static final int FAMILY_GRANITE = 1;
    /**
     * The four family bits are distinct powers of two and fit in one nibble; for example, GRANITE
     * together with GRAVEL gives 1 | 8 = 9.
     */
    public static final int FAMILY_DIORITE = 2;
    public static final int FAMILY_ANDESITE = 4;
    public static final int FAMILY_GRAVEL = 8;

    private StockBlock() {
    }

    public static boolean isBase(byte kind) {
        // This range check depends on STONE, GRANITE, DIORITE, ANDESITE and TUFF having the codes
        // 3 to 7. StockBand only lets a write replace a kind that passes this check, so adding a
        // code inside that range changes which cells can be overwritten.
        return kind >= STONE && kind <= TUFF;
    }

    public static boolean isOpen(byte kind) {
        return kind == AIR || kind == WATER || kind == LAVA;
    }

    /** The placement family bit behind a kind, or 0 for kinds without a family. */
    public static int familyBit(byte kind) {
        return switch (kind) {
            case GRANITE -> FAMILY_GRANITE;
            case DIORITE -> FAMILY_DIORITE;
            case ANDESITE -> FAMILY_ANDESITE;
            case GRAVEL -> FAMILY_GRAVEL;
            default -> 0;
        };
    }

    /** The family's blob block; throws for kinds without a family. */
    public static class_2248 familyBlock(byte kind) {
        // This uses the same four blocks that kinds() maps to GRANITE, DIORITE, ANDESITE and
        // GRAVEL.
        return switch (kind) {
            case GRANITE -> class_2246.field_10474;
            case DIORITE -> class_2246.field_10508;
            case ANDESITE -> class_2246.field_10115;
            case GRAVEL -> class_2246.field_10255;
            default -> throw new IllegalArgumentException("not a blob kind: " + kind);
        };
    }

    /**
     * When method_26215 is true the result is AIR with no map lookup; any block not listed in
     * kinds() returns OTHER.
     */
    public static byte of(class_2680 state) {
        if (state.method_26215()) {
            return AIR;
        }
        Byte kind = kinds().get(state.method_26204());
        return kind != null ? kind : OTHER;
    }

    /**
     * The field is volatile, so a map assigned by one thread is seen fully built by readers.
     * Threads that reach the first call together may each build their own map; each build holds
     * the same entries, so whichever one is assigned last gives the same lookups.
     */
    private static volatile Map<class_2248, Byte> kinds;

    private static Map<class_2248, Byte> kinds() {
        Map<class_2248, Byte> map = kinds;
        if (map != null) {
            return map;
        }
        IdentityHashMap<class_2248, Byte> built = new IdentityHashMap<>();
        // Two distinct blocks share the STONE kind.
        for (class_2248 block : new class_2248[] {class_2246.field_10340, class_2246.field_28888}) {
            built.put(block, STONE);
        }
        built.put(class_2246.field_10474, GRANITE);
        built.put(class_2246.field_10508, DIORITE);
        built.put(class_2246.field_10115, ANDESITE);
        built.put(class_2246.field_27165, TUFF);
        built.put(class_2246.field_10255, GRAVEL);
        built.put(class_2246.field_10566, DIRT);
        built.put(class_2246.field_10460, CLAY);
        // ore-like blocks all share one kind
        for (class_2248 block : new class_2248[] {
            class_2246.field_10418, class_2246.field_29219,
            class_2246.field_10212, class_2246.field_29027,
            class_2246.field_27120, class_2246.field_29221,
            class_2246.field_10571, class_2246.field_29026,
            class_2246.field_10080, class_2246.field_29030,
            class_2246.field_10090, class_2246.field_29028,
            class_2246.field_10442, class_2246.field_29029,
            class_2246.field_10013, class_2246.field_29220,
            class_2246.field_33508, class_2246.field_33509,
            class_2246.field_10277, class_2246.field_29224
        }) {
            // All twenty listed blocks collapse into the single ORE kind.
            built.put(block, ORE);
        }
        built.put(class_2246.field_10382, WATER);
        built.put(class_2246.field_10164, LAVA);
        kinds = built;
        return built;
    }
}
