package com.renvivio.client.scan.support;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.BitSet;
import java.util.Iterator;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1923;
import net.minecraft.class_1944;
import net.minecraft.class_2338;
import net.minecraft.class_2804;
import net.minecraft.class_3562;
import net.minecraft.class_3568;
import net.minecraft.class_4076;
import net.minecraft.class_638;
import net.minecraft.class_6606;

/** Block-light snapshots of the low sections of loaded chunk columns, taken from light data. */
@Environment(EnvType.CLIENT)
public final class HostBlockGlow {
    public static final int UNKNOWN = -1;
    /** Highest section index whose light is kept. */
    public static final int TOP_SECTION = 3;
    /** Highest block y covered by {@link #TOP_SECTION}. */
    public static final int TOP_Y = 63;
    static final byte[] DARK = {};
    @Environment(EnvType.CLIENT)
    public static final class Column {
        final int minSection;
        final byte[][] sections;
        LongOpenHashSet touched;

        Column(int minSection, byte[][] sections) {
            this.minSection = minSection;
            this.sections = sections;
        }

        /** Returns UNKNOWN for locally edited blocks rather than trusting a stale server nibble. */
        public int get(int worldX, int worldY, int worldZ) {
            int section = (worldY >> 4) - minSection;
            if (section < 0 || section >= sections.length) return UNKNOWN;
            byte[] values = sections[section];
            if (values == null || touched != null && touched.contains(class_2338.method_10064(worldX, worldY, worldZ)))
                return UNKNOWN;
            if (values == DARK) return 0;
            int local = (worldY & 15) << 8 | (worldZ & 15) << 4 | worldX & 15;
            return values[local >> 1] >> ((local & 1) << 2) & 15;
        }
    }

    private final Long2ObjectOpenHashMap<Column> columns = new Long2ObjectOpenHashMap<>();

    public void onChunk(class_638 world, int chunkX, int chunkZ, class_6606 data) {
        columns.put(class_1923.method_8331(chunkX, chunkZ), apply(world, null, data));
    }

    public void onLight(class_638 world, int chunkX, int chunkZ, class_6606 data) {
        long key = class_1923.method_8331(chunkX, chunkZ);
        columns.put(key, apply(world, columns.get(key), data));
    }

    public void onBlockChanged(class_2338 pos) {
        if (pos.method_10264() > TOP_Y) return;
        Column column = columns.get(class_1923.method_8331(pos.method_10263() >> 4, pos.method_10260() >> 4));
        if (column == null) return;
        if (column.touched == null) column.touched = new LongOpenHashSet();
        column.touched.add(pos.method_10063());
    }

    /** Returns the column, building it from the client's light storage when it isn't cached yet. */
    public Column column(class_638 world, int chunkX, int chunkZ) {
        long key = class_1923.method_8331(chunkX, chunkZ);
        Column column = columns.get(key);
        if (column == null && WorldTools.isLoaded(world, chunkX, chunkZ)) {
            column = fromClient(world, chunkX, chunkZ);
            columns.put(key, column);
        }
        return column;
    }

    public void forgetUnloaded(class_638 world) {
        columns.keySet().removeIf(key -> !WorldTools.isLoaded(world,
                class_1923.method_8325(key), class_1923.method_8332(key)));
    }

    public void clear() {
        columns.clear();
    }

    private static Column apply(class_638 world, Column previous, class_6606 data) {
        class_3568 lighting = world.method_22336();
        int minSection = lighting.method_31929();
        int count = lighting.method_31928();
        byte[][] next = previous != null && previous.minSection == minSection
                && previous.sections.length == count ? previous.sections.clone() : new byte[count][];

        BitSet present = data.method_38608();
        BitSet empty = data.method_38609();
        Iterator<byte[]> changed = data.method_38610().iterator();
        for (int i = 0; i < next.length; i++) {
            boolean reliable = minSection + i <= TOP_SECTION;
            if (present.get(i)) {
                byte[] copy = changed.hasNext() ? changed.next() : null;
                next[i] = reliable && copy != null && copy.length == 2048 ? copy.clone() : null;
            } else if (empty.get(i)) {
                next[i] = reliable ? DARK : null;
            }
        }
        return new Column(minSection, next);
    }

    /** Copies the client's current block-light storage for the sections up to {@link #TOP_SECTION}. */
    private static Column fromClient(class_638 world, int chunkX, int chunkZ) {
        class_3568 lighting = world.method_22336();
        class_3562 storage = lighting.method_15562(class_1944.field_9282);
        int minSection = lighting.method_31929();
        byte[][] sections = new byte[lighting.method_31928()][];
        for (int i = 0; i < sections.length && minSection + i <= TOP_SECTION; i++) {
            class_2804 values = storage.method_15544(class_4076.method_18676(chunkX, minSection + i, chunkZ));
            if (values != null) sections[i] = values.method_12146() ? DARK : values.method_12137().clone();
        }
        return new Column(minSection, sections);
    }
}
