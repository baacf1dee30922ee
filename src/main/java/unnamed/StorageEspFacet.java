/*
 * A tick handler counts down and, every 20 ticks, rescans the block entities of loaded chunks
 * around the player, while a draw handler renders the layer each frame with the shared outline
 * style. Each block entity type maps to one of four per-kind settings. The map `shown` mirrors
 * what the layer displays, keyed by packed block position. Each scan diffs its findings against
 * that map, removes the positions that are gone, puts the rest, and swaps the map. Changing
 * dimension or disabling the facet clears both the layer and the map, and toggling a kind zeroes
 * the countdown so the change shows on the next tick.
 */
package unnamed;

import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.facet.FacetGroup;
import com.renvivio.client.scan.option.FlagOption;
import com.renvivio.client.scan.option.TintOption;
import com.renvivio.client.scan.overlay.CellLayer;
import com.renvivio.client.scan.overlay.OutlineStyle;
import com.renvivio.client.scan.signal.Phase;
import com.renvivio.client.scan.signal.kind.Draw3D;
import com.renvivio.client.scan.signal.kind.Pulse;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1923;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2818;
import net.minecraft.class_310;
import net.minecraft.class_638;

/**
 * Storage ESP: highlights chests, ender chests, shulker boxes and barrels in
 * the loaded chunks around you, from their block entities, rescanned once a
 * second.
 */
@Environment(EnvType.CLIENT)
public final class StorageEspFacet extends Facet {
    /**
     * After a scan the countdown is set to this; onTick returns on the next 19 ticks (19 down to
     * 1) and scans on the 20th.
     */
    private static final int RESCAN_TICKS = 20;

    /**
     * Its options register through addSetting like the facet's own, and its range option also
     * bounds the chunk radius in scan.
     */
    private final OutlineStyle style = new OutlineStyle(this::addSetting, OutlineStyle.OUTLINE, 0.25f, 256f);

    /**
     * One per storage kind, holding its on/off flag and color; these instances are the kind
     * objects the layer colors by.
     */
    @Environment(EnvType.CLIENT)
    final class Type {
        final FlagOption enabled;
        final TintOption color;

        /**
         * eOpt and cOpt are the setting keys; the color option is visible only while the flag is
         * on.
         */
        Type(String name, int color, String eOpt, String cOpt) {
            this.enabled = addSetting(eOpt, new FlagOption(name, true));
            this.color = addSetting(cOpt, new TintOption(name + " Color", color));
            this.color.visibleWhen(enabled::get);
            // A type switched on or off shows on the next tick.
            this.enabled.onChange(() -> untilScan = 0);
        }
    }

    /**
     * typeOf maps two block entity types to this one kind.
     */
    private final Type chest = new Type("Chest", 0xFF9C5B00, "chests", "chest-color");
    private final Type enderChest = new Type("Ender Chest", 0xFF7500FF, "ender-chests", "ender-chest-color");
    private final Type shulker = new Type("Shulker Box", 0xFF86009E, "shulker-boxes", "shulker-box-color");
    private final Type barrel = new Type("Barrel", 0xFF644B32, "barrels", "barrel-color");

    /**
     * The palette casts every kind back to Type, so only Type values may be put into the layer;
     * tracers get color 0. The supplier gives the current world's dimension key, or null with no
     * world.
     */
    private final CellLayer layer = new CellLayer(new CellLayer.Palette() {
        @Override public int color(Object kind) { return ((Type) kind).color.argb(); }
        @Override public int tracerColor(Object kind) { return 0; }
    }, () -> class_310.method_1551().field_1687 == null ? null
            : class_310.method_1551().field_1687.method_27983());

    /** What the layer shows, by packed block position. */
    private Map<Long, Type> shown = new HashMap<>();
    /**
     * Compared by identity with the world's dimension key; null forces the next scan to treat the
     * dimension as new.
     */
    private Object shownDimension;
    /**
     * Ticks left before the next scan; zero or below means scan on the next tick.
     */
    private int untilScan;

    public StorageEspFacet() {
        super("storage-esp-21", "Storage ESP", "Highlights chests, shulker boxes and barrels in loaded chunks.", FacetGroup.BASE_RAID);
    }

    @Override
    protected void onEnable() {
        // Zero makes the first tick scan at once: it decrements to -1, which is not above 0.
        untilScan = 0;
        on(Pulse.TYPE, Phase.PRE, this::onTick);
        on(Draw3D.TYPE, Phase.PRE, ev -> layer.render(ev, style));
    }

    @Override
    protected void onDisable() {
        // Nulling the dimension too means a re-enable starts as in a new dimension.
        layer.clear();
        shown.clear();
        shownDimension = null;
    }

    /**
     * Null for any other block entity type, and scan skips those.
     */
    private Type typeOf(class_2591<?> t) {
        if (t == class_2591.field_11914 || t == class_2591.field_11891) return chest;
        if (t == class_2591.field_11901) return enderChest;
        if (t == class_2591.field_11896) return shulker;
        if (t == class_2591.field_16411) return barrel;
        return null;
    }

    private void onTick(Pulse pulse) {
        // Pre-decrement, so after a reset to 20 exactly 19 ticks return early.
        if (--untilScan > 0) return;
        untilScan = RESCAN_TICKS;
        scan();
    }

    /** Collects the storage blocks of the loaded chunks in range and brings the layer up to date. */
    private void scan() {
        class_310 client = class_310.method_1551();
        class_638 world = client.field_1687;
        // The countdown is already reset, so a missing world or player is retried 20 ticks later.
        if (world == null || client.field_1724 == null) return;
        if (world.method_27983() != shownDimension) {
            // A new dimension starts from nothing.
            layer.clear();
            shown.clear();
            shownDimension = world.method_27983();
        }
        // Chunks within Range, but no farther than the loaded view distance.
        int radius = Math.min((int) Math.ceil(style.range.get() / 16f), client.field_1690.method_38521() + 1);
        class_1923 center = client.field_1724.method_31476();
        Map<Long, Type> found = new HashMap<>();
        for (int cx = center.field_9181 - radius; cx <= center.field_9181 + radius; cx++) {
            for (int cz = center.field_9180 - radius; cz <= center.field_9180 + radius; cz++) {
                // Chunks that are not loaded come back null and are skipped.
                class_2818 chunk = world.method_2935().method_21730(cx, cz);
                if (chunk == null) continue;
                for (class_2586 be : chunk.method_12214().values()) {
                    Type type = typeOf(be.method_11017());
                    // Disabled kinds are left out of found, so the diff below drops them from the
                    // layer.
                    if (type != null && type.enabled.get()) found.put(be.method_11016().method_10063(), type);
                }
            }
        }
        // Removal reads the previous map before the swap at the end.
        for (long pos : shown.keySet()) {
            if (!found.containsKey(pos)) layer.remove(pos);
        }
        // Positions already shown as the same type keep their reveal time.
        found.forEach(layer::put);
        // The next scan diffs against this one.
        shown = found;
    }
}
