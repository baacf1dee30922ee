package com.renvivio.client.scan.facet.extra;

import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.facet.FacetGroup;
import com.renvivio.client.scan.option.CellColorList;
import com.renvivio.client.scan.option.FlagOption;
import com.renvivio.client.scan.overlay.AreaSweeper;
import com.renvivio.client.scan.screen.NoticeToast;
import com.renvivio.client.scan.signal.Phase;
import com.renvivio.client.scan.signal.kind.Pulse;

import it.unimi.dsi.fastutil.longs.LongLinkedOpenHashSet;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_5250;
import net.minecraft.class_5321;

/**
 * Shows a toast through {@link NoticeToast} when one of the chosen blocks is found by the {@link AreaSweeper}. Which blocks to watch is a {@link CellColorList} block list. Found positions are remembered (up to a cap) so each block is reported once, and forgotten on {@link #reset}; each tick new finds are grouped by block type and reported at that type's nearest new block.
 */
@Environment(EnvType.CLIENT)
public final class BlockAlertFacet extends Facet implements AreaSweeper.Consumer {

    /** Cap on remembered block positions — past this, the oldest are forgotten (they re-alert if seen again). */
    private static final int MAX_KNOWN = 50_000;

    /** Which blocks raise an alert — a colorable block list, spawners by default. */
    private final CellColorList blocks =
        addSetting("blocks", CellColorList.blockList("Blocks", List.of("minecraft:spawner")));
    private final FlagOption sound = addSetting("sound", new FlagOption("Sound", true));

    /** Packed positions already alerted on (insertion-ordered so the oldest can be evicted). */
    private final LongLinkedOpenHashSet known = new LongLinkedOpenHashSet();

    /** New finds since the last tick, bucketed by block so each type is reported at its nearest. */
    private final Map<class_2248, Finds> pending = new LinkedHashMap<>();

    /** The enabled block ids the last scan was made with. */
    private Set<String> scannedIds = Set.of();

    /** The dimension the {@link #known} positions belong to, so they are dropped on a dimension change. */
    private class_5321<class_1937> dimension;

    public BlockAlertFacet() {
        super("block-notifier", "Block Notifier", "Shows a toast with the block and its coordinates when one of your chosen blocks shows up.", FacetGroup.MISC);
        blocks.onChange(this::rescan);
    }

    @Override
    public void onEnable() {
        known.clear();
        pending.clear();
        dimension = null;
        scannedIds = blocks.enabledIds();
        AreaSweeper.register(this);
        on(Pulse.TYPE, Phase.POST, this::onTick);
    }

    @Override
    public void onDisable() {
        AreaSweeper.unregister(this);
        known.clear();
        pending.clear();
    }

    /**
     * Asks the {@link AreaSweeper} to rescan, but only when the enabled block set actually
     * changed (a color-only edit needs no rescan).
     */
    private void rescan() {
        if (!isEnabled()) {
            return;
        }
        final Set<String> ids = blocks.enabledIds();
        if (!ids.equals(scannedIds)) {
            scannedIds = ids;
            AreaSweeper.rescan();
        }
    }

    @Override
    public boolean wants(class_2680 state) {
        return blocks.isEnabled(state.method_26204());
    }

    @Override
    public void found(long packedPos, class_2680 state) {
        final class_310 client = class_310.method_1551();
        if (client.field_1687 == null) {
            return;
        }
        syncDimension(client);
        if (!known.add(packedPos)) {
            return;
        }
        if (known.size() > MAX_KNOWN) {
            known.removeFirstLong();
        }

        final class_2338 pos = class_2338.method_10092(packedPos);
        final Finds finds = pending.computeIfAbsent(state.method_26204(), k -> new Finds());
        finds.count++;
        final double distSq = client.field_1724 == null ? 0 : client.field_1724.method_5707(class_243.method_24953(pos));
        if (distSq < finds.nearestSq) {
            finds.nearestSq = distSq;
            finds.nearest = pos;
        }
    }

    @Override
    public void removed(long packedPos) {
        known.remove(packedPos);
    }

    @Override
    public void reset() {
        known.clear();
        pending.clear();
    }

    private void onTick(final Pulse pulse) {
        final class_310 client = class_310.method_1551();
        if (client.field_1687 == null) {
            return;
        }
        syncDimension(client);

        // Report each block type at its nearest new find, once per find.
        if (!pending.isEmpty()) {
            for (final Map.Entry<class_2248, Finds> entry : pending.entrySet()) {
                notify(entry.getKey(), entry.getValue());
            }
            pending.clear();
        }
    }

    /**
     * Positions are per dimension, so a dimension change clears the known positions and any
     * finds not yet reported.
     */
    private void syncDimension(final class_310 client) {
        final class_5321<class_1937> current = client.field_1687.method_27983();
        if (!current.equals(dimension)) {
            dimension = current;
            known.clear();
            pending.clear();
        }
    }

    private void notify(final class_2248 block, final Finds finds) {
        final class_1792 item = block.method_8389();
        // Blocks without an item get a stand-in icon.
        final class_1799 icon = new class_1799(item == class_1802.field_8162 ? class_1802.field_8251 : item);
        final String name = block.method_9518().getString();
        final class_2338 pos = finds.nearest;
        final class_5250 body = class_2561.method_43470("at " + pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260());
        for (int i = 0; i < finds.count; i++) {
            NoticeToast.addOrUpdate(icon, name, body, sound.get());
        }
    }

    /** Running tally of one pending block type: how many new, and the nearest to the player. */
    @Environment(EnvType.CLIENT)
    static final class Finds {
        int count;
        class_2338 nearest;
        double nearestSq = Double.MAX_VALUE;
    }
}
