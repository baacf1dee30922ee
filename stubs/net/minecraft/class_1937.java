package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for Minecraft's World: entities, block states and block entities as plain state; answers from them. */
public class class_1937 implements class_1936 {
    public static final class_5321<class_1937> field_25179 = new class_5321<>(class_2960.method_60656("overworld"));
    public static final class_5321<class_1937> field_25180 = new class_5321<>(class_2960.method_60656("the_nether"));
    public static final class_5321<class_1937> field_25181 = new class_5321<>(class_2960.method_60656("the_end"));

    public final List<class_1297> entities = new ArrayList<>();
    public final Map<Long, class_2680> blocks = new HashMap<>();
    public final Map<Long, class_2586> blockEntities = new HashMap<>();
    public class_5321<class_1937> key = field_25179;
    public class_2874 dimension = new class_2874();
    public class_269 scoreboard = new class_269();
    public class_5455 registries = new class_5455();
    public class_1267 difficulty = class_1267.field_5802;
    @Override public class_1267 method_8407() { return difficulty; }
    public boolean raining;
    public long timeOfDay;

    public class_1297 add(class_1297 e) { e.world = this; entities.add(e); return e; }
    public void setBlockState(class_2338 pos, class_2680 state) { blocks.put(pos.method_10063(), state); }

    @Override public class_2680 method_8320(class_2338 pos) {
        class_2680 s = blocks.get(pos.method_10063());
        return s != null ? s : class_2246.field_10124.method_9564();
    }
    @Override public class_2586 method_8321(class_2338 pos) { return blockEntities.get(pos.method_10063()); }
    /**
     * Walks the segment in steps of 1/200 block and stops at the first point inside a block's shape for the context
     * (or its fluid, when the context stops at fluids); the face is the side of that box the ray came through.
     */
    @Override public class_3965 method_17742(class_3959 ctx) {
        class_243 d = ctx.end.method_1020(ctx.start);
        int steps = Math.max(1, (int) Math.ceil(ctx.start.method_1022(ctx.end) * 200));
        class_243 prev = ctx.start;
        for (int i = 0; i <= steps; i++) {
            class_243 p = ctx.start.method_1019(d.method_1021((double) i / steps));
            class_2338 pos = class_2338.method_49637(p.field_1352, p.field_1351, p.field_1350);
            class_265 shape = ctx.method_17748(method_8320(pos), this, pos);
            class_265 fluid = ctx.method_17749(method_8316(pos), this, pos);
            for (class_265 s : new class_265[] {shape, fluid}) {
                for (class_238 box : s.method_1090()) {
                    class_238 at = box.method_996(pos);
                    if (!at.method_1006(p)) continue;
                    class_2350 side = i == 0 ? class_2350.method_10147((float) -d.field_1352, (float) -d.field_1351, (float) -d.field_1350)
                            : prev.field_1351 >= at.field_1325 ? class_2350.field_11036 : prev.field_1351 < at.field_1322 ? class_2350.field_11033
                            : prev.field_1352 < at.field_1323 ? class_2350.field_11039 : prev.field_1352 >= at.field_1320 ? class_2350.field_11034
                            : prev.field_1350 < at.field_1321 ? class_2350.field_11043 : class_2350.field_11035;
                    return new class_3965(p, side, pos, i == 0);
                }
            }
            prev = p;
        }
        return class_3965.method_17778(ctx.end, class_2350.method_10147((float) d.field_1352, (float) d.field_1351, (float) d.field_1350),
                class_2338.method_49637(ctx.end.field_1352, ctx.end.field_1351, ctx.end.field_1350));
    }
    /** The fluid of the block state there, as the game reads it; a state without one holds none. */
    @Override public class_3610 method_8316(class_2338 pos) {
        class_3610 fluid = method_8320(pos).method_26227();
        return fluid != null ? fluid : class_3610.EMPTY;
    }
    /**
     * Fixed to -64 and 384 whatever the dimension, where the game reads both from the dimension
     * type.
     */
    @Override public int method_31607() { return -64; }
    @Override public int method_31605() { return 384; }

    @SuppressWarnings("unchecked")
    public <T extends class_1297> List<T> method_18467(Class<T> type, class_238 box) {
        List<T> out = new ArrayList<>();
        for (class_1297 e : entities) if (type.isInstance(e) && !e.method_7325() && e.method_5829().method_994(box)) out.add((T) e);
        return out;
    }
    public boolean method_22347(class_2338 pos) { return method_8320(pos).method_26215(); }
    public class_5321<class_1937> method_27983() { return key; }
    /** The dimension type entry; its key says nether or end (none: an overworld-like type). */
    public class_6880 dimensionEntry = new class_6880.class_6883<>();
    public class_6880 method_40134() { return dimensionEntry; }
    public final class_8109 damageSources = new class_8109();
    public class_8109 method_48963() { return damageSources; }
    public List<class_1297> method_8335(class_1297 except, class_238 box) { return method_8333(except, box, e -> true); }
    public List<class_1297> method_8333(class_1297 except, class_238 box, java.util.function.Predicate<? super class_1297> filter) {
        List<class_1297> out = new ArrayList<>();
        for (class_1297 e : entities) if (e != except && e.method_5829().method_994(box) && filter.test(e)) out.add(e);
        return out;
    }
    public boolean method_8419() { return raining; }
    public class_269 method_8428() { return scoreboard; }
    public class_1297 method_8469(int id) {
        for (class_1297 e : entities) if (e.method_5628() == id) return e;
        return null;
    }
    public long method_8532() { return timeOfDay; }
    /**
     * Only asks whether every block the box touches is air, where the game tests collision shapes
     * and entities, so a non-air block without a collision shape blocks space here.
     */
    public boolean method_8587(class_1297 entity, class_238 box) {
        for (class_2338 p : class_2338.method_10097(class_2338.method_49637(box.field_1323, box.field_1322, box.field_1321),
                class_2338.method_49637(box.field_1320 - 1e-7, box.field_1325 - 1e-7, box.field_1324 - 1e-7))) {
            if (!method_8320(p).method_26215()) return false;
        }
        return true;
    }
    public class_2874 method_8597() { return dimension; }
    /**
     * Always true in this stub, as for a client world, where the game's server worlds answer
     * false.
     */
    public boolean method_8608() { return true; }
}
