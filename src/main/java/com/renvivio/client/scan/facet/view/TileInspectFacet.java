package com.renvivio.client.scan.facet.view;

import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.facet.FacetGroup;
import com.renvivio.client.scan.option.CellColorList;
import com.renvivio.client.scan.option.ChoiceOption;
import com.renvivio.client.scan.option.FlagOption;
import com.renvivio.client.scan.option.TintOption;
import com.renvivio.client.scan.overlay.CellLayer;
import com.renvivio.client.scan.overlay.OutlineStyle;
import com.renvivio.client.scan.say.ChatNote;
import com.renvivio.client.scan.signal.OnSignal;
import com.renvivio.client.scan.signal.kind.Draw3D;
import com.renvivio.client.scan.signal.kind.NetApplied;
import com.renvivio.client.scan.signal.kind.NetInRaw;
import com.renvivio.client.scan.signal.kind.Pulse;
import com.renvivio.client.scan.support.GlowLeakProbe;
import com.renvivio.client.scan.support.TileLeakWatch;

import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_12179;
import net.minecraft.class_12180;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2512;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2626;
import net.minecraft.class_2680;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Block Entity Debug. Renders every captured block entity as ESP boxes, plus hidden blocks
 * that the server still gives away through events, sounds and light updates.
 */
@Environment(EnvType.CLIENT)
public final class TileInspectFacet extends Facet {
    private static final Logger LOGGER = LoggerFactory.getLogger("21KID");

    private static final int SETTINGS_VERSION = 1;

    private static final int SUMMARY_TICKS = 20 * 60;

    private static final float FILL_ALPHA = 0.8f;
    /** Cap on chat notifications per tick so a flood cannot spam the chat HUD. */
    private static final int MAX_CHAT_PER_TICK = 5;
    /** NBT text in chat is clipped past this many characters. */
    private static final int MAX_NBT_CHARS = 200;

    /** Blocks that the settings migration selects even when the block filter is on. */
    private static final Set<String> NEW_IN_TABLE = Set.of(
            "minecraft:jukebox", "minecraft:piston", "minecraft:sticky_piston");

    private final ChoiceOption sDetection = addSetting("detection", new ChoiceOption("Detection", "All", "All", "Below Zero", "Below -20", "Below -30"));
    private final FlagOption sBlockFilter = addSetting("block-filter", new FlagOption("Block Filter", false));
    private final FlagOption sChat = addSetting("chat", new FlagOption("Chat Notifications", false));
    private final FlagOption sShowNbt = addSetting("show-nbt", new FlagOption("Show NBT", true));
    private final FlagOption sHints = addSetting("hidden-hints", new FlagOption("Hidden Block Hints", true));
    private final FlagOption sLightLeaks = addSetting("light-leaks", new FlagOption("Light Leaks", true));
    private final OutlineStyle style = new OutlineStyle(this::addSetting, OutlineStyle.BOXES, FILL_ALPHA, 256f);
    private final FlagOption sTracers = addSetting("tracers", new FlagOption("Tracers", true));
    private final FlagOption sCustomTracerColor = addSetting("custom-tracer-color", new FlagOption("Custom Tracer Color", false));
    private final TintOption sTracerColor = addSetting("tracer-color", new TintOption("Tracer Color", 0xFFFFFFFF));
    final CellColorList sBlockColors = addSetting(CellColorList.createForBlockEntityDebug());

    private final CellLayer layer = new CellLayer(
            new CellLayer.Palette() {
                @Override
                public int color(Object key) {
                    return TileInspectFacet.this.sBlockColors.colorArgb((class_2248) key);
                }

                @Override
                public int tracerColor(Object key) {
                    return TileInspectFacet.this.tracerColorOf((class_2248) key);
                }
            },
            () -> class_310.method_1551().field_1687 == null ? null : class_310.method_1551().field_1687.method_27983());
    /** Detected spawners, drawn with an extra range column. */
    private final LongOpenHashSet spawners = new LongOpenHashSet();
    private final GlowLeakProbe lightScanner = new GlowLeakProbe();
    private int ticks;
    private String lastSummary = "";
    private int seenGeneration = -1;
    private Set<String> scannedIds = Set.of();

    public TileInspectFacet() {
        super("block-entity-debug", "Block Entity Debug",
                "Renders every leaked block entity as ESP (always-on Netty capture), plus blocks the server"
                + " hides but still gives away through chest/crafter events, sounds and light.",
                FacetGroup.BASE_RAID);
        sShowNbt.visibleWhen(sChat::get);
        // Light Leaks belongs to Hidden Block Hints; hide it when hints are off.
        sLightLeaks.visibleWhen(sHints::get);
        sHints.onChange(this::resync);
        sLightLeaks.onChange(this::restartLightScan);
        sCustomTracerColor.visibleWhen(sTracers::get);
        sTracerColor.visibleWhen(() -> sTracers.get() && sCustomTracerColor.get());
        sDetection.onChange(this::resync);
        sBlockFilter.onChange(this::resync);
        // With the block filter on, editing the table rebuilds the layer.
        sBlockColors.onChange(this::onBlockColorsChanged);
    }

    @Override public int settingsVersion() { return SETTINGS_VERSION; }

    @Override
    public void migrateSettings(int version) {
        // Reset the draw options to their defaults.
        style.shape.set(OutlineStyle.BOXES);
        style.boxSize.set(1f);
        style.fillAlpha.set(FILL_ALPHA);
        // Reset the block palette.
        sBlockColors.resetColors();
        // Select every entry whose color differs from the default; with the block filter on, only the newly added blocks.
        int defaultArgb = CellColorList.rgbaToArgb(sBlockColors.defaultColor());
        boolean filterOn = sBlockFilter.get();
        for (CellColorList.BlockEntry entry : sBlockColors.entries()) {
            if (CellColorList.rgbaToArgb(entry.color()) != defaultArgb
                    && (!filterOn || NEW_IN_TABLE.contains(entry.id()))) {
                sBlockColors.select(entry);
            }
        }
    }

    /** Tracer color for a detected block, or 0 when it gets no tracer. */
    int tracerColorOf(class_2248 block) {
        int argb = sBlockColors.isEnabled(block) ? sBlockColors.tracerColorArgb(block) : sBlockColors.colorArgb(block);
        if (argb == 0) return 0; // no tracer for this block
        return sCustomTracerColor.get() ? sTracerColor.argb() : argb;
    }

    /** Block filter: rebuild the layer only when the enabled set actually changed. */
    private void onBlockColorsChanged() {
        if (isEnabled() && sBlockFilter.get() && !sBlockColors.enabledIds().equals(scannedIds)) {
            resync();
        }
    }

    @Override
    public void onEnable() {
        TileLeakWatch.recordAdditions(true);
        resync(); // repopulate from the capture map
        // Queue the already-loaded chunks for the light scan.
        restartLightScan();
    }

    @Override
    public void onDisable() {
        TileLeakWatch.recordAdditions(false); // stop buffering while the feature is off
        lightScanner.clear();
        layer.clear();
        spawners.clear();
    }

    private void restartLightScan() {
        lightScanner.clear();
        class_310 client = class_310.method_1551();
        if (isEnabled() && lightLeaksOn() && client.field_1687 != null && client.field_1724 != null)
            lightScanner.queueLoaded(client.field_1687, client.field_1724.method_24515(), client.field_1690.method_38521());
    }

    private boolean lightLeaksOn() {
        return sHints.get() && sLightLeaks.get();
    }

    private void resync() {
        if (!isEnabled()) return;
        layer.clear();
        spawners.clear();
        // Rebaseline before replaying: leftover pending adds would otherwise be added a second time on the next tick.
        scannedIds = sBlockColors.enabledIds();
        seenGeneration = TileLeakWatch.generation();
        while (TileLeakWatch.pollAdded() != null) {
        } // drop buffered adds the full replay below already covers
        for (Map.Entry<class_2338, TileLeakWatch.Entry> entry : TileLeakWatch.view().entrySet()) {
            accept(entry.getKey(), entry.getValue());
        }
    }

    @OnSignal
    public void onPacketApplied(NetApplied event) {
        if (lightLeaksOn()) lightScanner.onPacketApplied(event.packet);
    }

    @OnSignal
    public void onTick(Pulse event) {
        class_310 client = class_310.method_1551();
        if (lightLeaksOn() && client.field_1687 != null) lightScanner.tick(client.field_1687);
        if (++ticks % SUMMARY_TICKS == 0) {
            logSources();
        }
        // The capture map was replaced: rebuild, then skip the pending adds (they predate the swap).
        if (TileLeakWatch.generation() != seenGeneration) {
            resync();
            return;
        }
        // Incremental pump: newly observed tiles only, at most a few chat lines per tick.
        int sent = 0, hidden = 0;
        class_2338 pos;
        while ((pos = TileLeakWatch.pollAdded()) != null) {
            TileLeakWatch.Entry entry = TileLeakWatch.view().get(pos);
            if (entry == null) continue; // no longer in the map
            if (!accept(pos, entry)) continue; // filtered out, chat stays quiet
            if (sChat.get()) {
                if (sent++ < MAX_CHAT_PER_TICK) announce(pos, entry);
                else hidden++; // summarized below instead of flooding the HUD
            }
        }
        if (hidden > 0) ChatNote.send(this, ChatNote.body().text("+").value(hidden).text(" more"));
    }

    /** Logs the totals per detection source whenever they change. */
    private void logSources() {
        String line = "chunk=" + TileLeakWatch.count(TileLeakWatch.Source.CHUNK)
                + " data=" + TileLeakWatch.count(TileLeakWatch.Source.DATA)
                + " event=" + TileLeakWatch.count(TileLeakWatch.Source.EVENT)
                + " sound=" + TileLeakWatch.count(TileLeakWatch.Source.SOUND)
                + " light=" + TileLeakWatch.count(TileLeakWatch.Source.LIGHT);
        if (!line.equals(lastSummary)) {
            lastSummary = line;
            LOGGER.info("[21KID] Block Entity Debug sources: {}", line);
        }
    }

    /** Lands one map entry on the layer (real tiles and, with hidden hints on, empty-block hints). Returns false when filtered out. */
    private boolean accept(class_2338 pos, TileLeakWatch.Entry entry) {
        if (!(entry.real() || (sHints.get()
                && (entry.source() != TileLeakWatch.Source.LIGHT || sLightLeaks.get())))) return false; // hints/lightleaks off
        class_2248 block = entry.block();
        if (!passesDetection(pos)) return false;
        if (sBlockFilter.get() && block != class_2246.field_10124 && !sBlockColors.isEnabled(block)) return false;
        layer.put(pos.method_10063(), block);
        if (block == class_2246.field_10260) spawners.add(pos.method_10063());
        return true;
    }

    private void announce(class_2338 pos, TileLeakWatch.Entry entry) {
        class_2487 nbt = entry.tag();
        ChatNote.Body body = ChatNote.body().name(entry.block() == class_2246.field_10124 ? "Hidden block" : entry.block().method_9518().getString());
        if (!entry.real()) body.text(" (from " + entry.source().name().toLowerCase() + ")"); // empty-block hint, not a real tile
        String mobId = nbt == null ? null
                : nbt.method_10562("SpawnData").flatMap(spawnData -> spawnData.method_10562("entity"))
                        .flatMap(entity -> entity.method_10558("id")).orElse(null);
        if (mobId != null) {
            body.text(" (").value(mobId.replace("minecraft:", "")).text(")");
        }
        body.text(" at ").coords(pos.method_10263(), pos.method_10264(), pos.method_10260());
        if (sShowNbt.get() && nbt != null) {
            String text = nbt.toString();
            if (text.length() > MAX_NBT_CHARS) text = text.substring(0, MAX_NBT_CHARS) + "...";
            // NBT hover needs real Component styling, passed through as a pre-built append.
            class_2561 hover = class_2512.method_32270(nbt);
            body.append(class_2561.method_43470(" " + text)
                    .method_27694(style -> style.method_10949(new class_2568.class_10613(hover))));
        }
        ChatNote.send(this, body);
    }

    private boolean passesDetection(class_2338 pos) {
        return switch (sDetection.get()) {
            case "Below Zero" -> pos.method_10264() < 0;
            case "Below -20" -> pos.method_10264() < -20;
            case "Below -30" -> pos.method_10264() < -30;
            default -> true;
        };
    }

    @OnSignal
    public void onPacketReceiveNetty(NetInRaw event) {
        // Drop block updates that would turn a known real tile into air, stone or deepslate.
        if (event.packet instanceof class_2626 packet && TileLeakWatch.containsReal(packet.method_11309())) {
            class_2680 state = packet.method_11308();
            if (state.method_26215()
                    || state.method_27852(class_2246.field_10340)
                    || state.method_27852(class_2246.field_28888)) {
                event.setCancelled(true);
            }
        }
    }

    @OnSignal
    public void onRender3D(Draw3D draw) {
        layer.render(draw, style);
        if (sTracers.get()) layer.renderTracers(style);
        // Spawners in range get an outlined column rising 256 blocks above them.
        if (spawners.isEmpty()) return;
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;
        class_243 eye = client.field_1724.method_5836(draw.partialTick);
        double rangeSq = (double) style.range.get() * style.range.get();
        // Outline in the spawner's palette color.
        class_12179 spawnerOutline = class_12179.method_75536(sBlockColors.colorArgb(class_2246.field_10260), style.lineWidth.get());
        for (LongIterator it = spawners.iterator(); it.hasNext(); ) {
            class_2338 pos = class_2338.method_10092(it.nextLong());
            if (eye.method_1028(pos.method_10263() + 0.5, pos.method_10264() + 1, pos.method_10260() + 0.5) > rangeSq) continue;
            class_12180.method_75541(new class_238(pos.method_10263() + 0.3, pos.method_10264() + 1, pos.method_10260() + 0.3, pos.method_10263() + 0.7, pos.method_10264() + 257, pos.method_10260() + 0.7), spawnerOutline).method_75533();
        }
    }
}
