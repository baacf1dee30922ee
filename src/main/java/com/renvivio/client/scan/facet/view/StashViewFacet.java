package com.renvivio.client.scan.facet.view;

import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.facet.FacetGroup;
import com.renvivio.client.scan.option.FlagOption;
import com.renvivio.client.scan.option.TintOption;
import com.renvivio.client.scan.overlay.AreaSweeper;
import com.renvivio.client.scan.overlay.CellLayer;
import com.renvivio.client.scan.overlay.OutlineStyle;
import com.renvivio.client.scan.signal.OnSignal;
import com.renvivio.client.scan.signal.kind.Draw3D;
import com.renvivio.client.scan.signal.kind.NetApplied;
import com.renvivio.client.scan.signal.kind.NetInRaw;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2281;
import net.minecraft.class_2331;
import net.minecraft.class_2336;
import net.minecraft.class_2338;
import net.minecraft.class_2363;
import net.minecraft.class_2377;
import net.minecraft.class_2480;
import net.minecraft.class_2487;
import net.minecraft.class_2496;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2622;
import net.minecraft.class_2626;
import net.minecraft.class_2637;
import net.minecraft.class_2672;
import net.minecraft.class_2678;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3708;
import net.minecraft.class_5321;
import net.minecraft.class_638;
import net.minecraft.class_6603;
import net.minecraft.class_7923;

/** Highlights storage blocks and spawners with per-type colours. Finds blocks
 *  through the shared {@link AreaSweeper} scan (and falls back to live block
 *  entities for loaded chunks). */
@Environment(EnvType.CLIENT)
public final class StashViewFacet extends Facet implements AreaSweeper.Consumer {

    private final OutlineStyle style = new OutlineStyle(this::addSetting, OutlineStyle.OUTLINE, 0.25f, 256f);

    final FlagOption sTracers = addSetting("tracers", new FlagOption("Tracers", false));

    @Environment(EnvType.CLIENT)
    final class Type {
        final FlagOption enabled;
        final FlagOption tracers;
        final TintOption color;
        final TintOption tracerColor;

        Type(String name, boolean on, int color, String eOpt, String cOpt, String tOpt, String tcOpt) {
            this.enabled = addSetting(eOpt, new FlagOption(name, on));
            this.color = addSetting(cOpt, new TintOption(name + " Color", color));
            this.tracers = addSetting(tOpt, new FlagOption(name + " Tracers", false));
            this.tracerColor = addSetting(tcOpt, new TintOption(name + " Tracer Color", color));
            this.color.visibleWhen(enabled::get);
            this.tracers.visibleWhen(() -> sTracers.get() && enabled.get());
            this.tracerColor.visibleWhen(() -> sTracers.get() && enabled.get() && tracers.get());
            this.enabled.onChange(StashViewFacet.this::rescan);
        }
    }

    private final Type chest = new Type("Chest", true, 0xFF9C5B00, "chests", "chest-color", "chest-tracers", "chest-tracer-color");
    private final Type enderChest = new Type("Ender Chest", true, 0xFF7500FF, "ender-chests", "ender-chest-color", "ender-chest-tracers", "ender-chest-tracer-color");
    private final Type shulker = new Type("Shulker Box", true, 0xFF86009E, "shulker-boxes", "shulker-box-color", "shulker-tracers", "shulker-tracer-color");
    private final Type spawner = new Type("Spawner", true, 0xFF8A7EA6, "spawners", "spawner-color", "spawner-tracers", "spawner-tracer-color");
    private final Type furnace = new Type("Furnace", false, 0xFF646464, "furnaces", "furnace-color", "furnace-tracers", "furnace-tracer-color");
    private final Type barrel = new Type("Barrel", true, 0xFF644B32, "barrels", "barrel-color", "barrel-tracers", "barrel-tracer-color");
    private final Type enchanting = new Type("Enchanting Table", true, 0xFFC80000, "enchanting-tables", "enchanting-table-color", "enchanting-tracers", "enchanting-tracer-color");
    private final Type hopper = new Type("Hopper", false, 0xFF505050, "hoppers", "hopper-color", "hopper-tracers", "hopper-tracer-color");

    /** Every tracked type — iterated when checking whether any tracer is on. */
    private final Type[] types = {chest, enderChest, shulker, spawner, furnace, barrel, enchanting, hopper};

    /** Draws one cube + tracer per tracked long. */
    private final CellLayer layer = new CellLayer(new CellLayer.Palette() {
        @Override public int color(Object art) { return ((Type) art).color.argb(); }
        @Override public int tracerColor(Object art) { Type t = (Type) art; return t.tracers.get() ? t.tracerColor.argb() : 0; }
    }, () -> class_310.method_1551().field_1687 == null ? null
            : class_310.method_1551().field_1687.method_27983());

    /** Detections per dimension. The render layer is rebuilt from the shown dimension. */
    private final Map<class_5321<class_1937>, Long2ObjectOpenHashMap<Type>> detections = new HashMap<>();
    private class_5321<class_1937> shownDimension;

    public StashViewFacet() {
        super("storage-esp", "Storage ESP Bypass", "Highlights storage blocks and spawners with per-type colours.", FacetGroup.BASE_RAID);
        style.range.set(2123f);
    }

    @Override
    public int settingsVersion() { return 1; }

    @Override
    public void migrateSettings(int from) {
        if (from < 1) style.range.set(2123f);
    }

    private Type typeOf(class_2248 block) {
        if (block instanceof class_2281) return chest;
        if (block instanceof class_2336) return enderChest;
        if (block instanceof class_2480) return shulker;
        if (block instanceof class_2496) return spawner;
        if (block instanceof class_2363) return furnace;
        if (block instanceof class_3708) return barrel;
        if (block instanceof class_2331) return enchanting;
        if (block instanceof class_2377) return hopper;
        return null;
    }

    private Type typeOf(class_2591<?> t) {
        if (t == class_2591.field_11914 || t == class_2591.field_11891) return chest;
        if (t == class_2591.field_11901) return enderChest;
        if (t == class_2591.field_11896) return shulker;
        if (t == class_2591.field_11889) return spawner;
        if (t == class_2591.field_11903 || t == class_2591.field_16415 || t == class_2591.field_16414) return furnace;
        if (t == class_2591.field_16411) return barrel;
        if (t == class_2591.field_11912) return enchanting;
        if (t == class_2591.field_11888) return hopper;
        return null;
    }

    /** Classify a block entity by typed kind, falling back to its NBT "id" string. */
    private Type typeOf(class_2591<?> kind, class_2487 nbt) {
        Type t = typeOf(kind);
        if (t != null || nbt == null) return t;
        class_2960 id = nbt.method_10558("id").map(class_2960::method_12829).orElse(null);
        return id == null ? null : typeOf(class_7923.field_41181.method_63535(id));
    }

    /** Rebuild the render layer from the persistent per-dimension detections, for the shown dimension. */
    private void rescan() {
        if (!isEnabled()) return;
        layer.clear();
        class_638 shownWorld = class_310.method_1551().field_1687;
        shownDimension = shownWorld == null ? null : shownWorld.method_27983();
        var found = shownDimension == null ? null : detections.get(shownDimension);
        if (found == null) return;
        for (var entry : found.long2ObjectEntrySet())
            if (entry.getValue().enabled.get()) layer.put(entry.getLongKey(), entry.getValue());
    }

    private boolean anyTracer() {
        if (!sTracers.get()) return false;
        for (Type t : types) if (t.enabled.get() && t.tracers.get()) return true;
        return false;
    }

    @Override
    public void onEnable() {
        detections.clear();
        layer.clear();
        AreaSweeper.register(this);
        // Fallback for already-loaded chunks, classified by their block entities.
        class_638 world = class_310.method_1551().field_1687;
        shownDimension = world == null ? null : world.method_27983();
        if (world != null && class_310.method_1551().field_1724 != null) {
            class_1923 center = class_310.method_1551().field_1724.method_31476();
            int rd = class_310.method_1551().field_1690.method_38521() + 1;
            for (int cx = center.field_9181 - rd; cx <= center.field_9181 + rd; cx++)
                for (int cz = center.field_9180 - rd; cz <= center.field_9180 + rd; cz++) {
                    class_2818 chunk = world.method_2935().method_21730(cx, cz);
                    if (chunk != null) scanBlockEntities(chunk);
                }
        }
    }

    @Override
    public void onDisable() {
        AreaSweeper.unregister(this);
        detections.clear();
        layer.clear();
        shownDimension = null;
    }

    /** Record a detection for the current dimension and mirror it to the layer if its type is enabled. */
    private void found(class_2338 pos, Type type) {
        class_638 world = class_310.method_1551().field_1687;
        if (type == null || world == null) return;
        long p = pos.method_10063();
        Type old = detections.computeIfAbsent(world.method_27983(), k -> new Long2ObjectOpenHashMap<>()).put(p, type);
        if (old == type) return;
        if (old != null) layer.remove(p);
        if (type.enabled.get()) layer.put(p, type);
    }

    /** Forget a detection for the current dimension and clear it from the layer. */
    private void gone(class_2338 pos) {
        class_638 world = class_310.method_1551().field_1687;
        if (world == null) return;
        Long2ObjectOpenHashMap<Type> found = detections.get(world.method_27983());
        if (found != null && found.remove(pos.method_10063()) != null) layer.remove(pos.method_10063());
    }

    /** Filter for {@link AreaSweeper} chunk scans. */
    @Override
    public boolean wants(class_2680 state) {
        return typeOf(state.method_26204()) != null;
    }

    /** Chunk-scan hit from the {@link AreaSweeper}. */
    @Override
    public void found(long pos, class_2680 state) {
        found(class_2338.method_10092(pos), typeOf(state.method_26204()));
    }

    /** Drop the long once the block is confirmed air. */
    @Override
    public void removed(long pos) {
        class_638 world = class_310.method_1551().field_1687;
        if (world != null && world.method_8320(class_2338.method_10092(pos)).method_26215())
            gone(class_2338.method_10092(pos));
    }

    @Override
    public void reset() {
        detections.clear();
        layer.clear();
    }

    private void scanBlockEntities(class_2818 chunk) {
        for (class_2586 be : chunk.method_12214().values())
            found(be.method_11016(), typeOf(be.method_11017()));
    }

    private void blockChanged(class_2338 pos, class_2680 state) {
        Type type = typeOf(state.method_26204());
        if (type != null) {
            found(pos, type);
        } else if (state.method_26215()) {
            gone(pos);
        }
        // Other state changes keep the existing mark.
    }

    @OnSignal
    public void onPacketApplied(NetApplied ev) {
        class_638 world = class_310.method_1551().field_1687;
        if (world == null) return;
        if (world.method_27983() != shownDimension) rescan();

        if (ev.packet instanceof class_2672 packet) {
            packet.method_38598().method_38587(packet.method_11523(), packet.method_11524())
                    .accept((class_6603.class_6605) (pos, kind, nbt) -> found(pos, typeOf(kind, nbt)));
            class_2818 chunk = world.method_2935().method_21730(packet.method_11523(), packet.method_11524());
            if (chunk != null) scanBlockEntities(chunk);
        } else if (ev.packet instanceof class_2626 packet) {
            blockChanged(packet.method_11309(), packet.method_11308());
        } else if (ev.packet instanceof class_2637 packet) {
            packet.method_30621(this::blockChanged);
        } else if (ev.packet instanceof class_2678) {
            detections.clear();
            layer.clear();
        }
    }

    @OnSignal
    public void onPacketReceiveNetty(NetInRaw ev) {
        if (!(ev.packet instanceof class_2622 packet)) return;
        class_2338 pos = packet.method_11293();
        Type type = typeOf(packet.method_11291(), packet.method_11290());
        if (type != null) class_310.method_1551().execute(() -> { if (isEnabled()) found(pos, type); });
    }

    @OnSignal
    public void onRender3D(Draw3D ev) {
        class_638 world = class_310.method_1551().field_1687;
        if (world != null && world.method_27983() != shownDimension) rescan();
        layer.render(ev, style);
        if (anyTracer()) layer.renderTracers(style);
    }
}
