/*
 * registerAll builds each module once and registers it with ModuleManager. Facets go through
 * registerFacet so they also land in FacetBook, which BlockOverlayFacet.isActive and the presets
 * here read back. On CLIENT_STARTED two one-shot presets run, each guarded by a marker file in the
 * config directory, and a per-tick handler starts clearing toggle-message flags. Each preset
 * writes its marker last, so an IOException before that leaves the preset to run again on the next
 * start.
 */
package unnamed;

import com.renvivio.client.config.ConfigManager;
import com.renvivio.client.module.Category;
import com.renvivio.client.module.ModuleManager;
import com.renvivio.client.module.engine.EngineModule;
import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.facet.FacetBook;
import com.renvivio.client.scan.facet.view.StashViewFacet;
import com.renvivio.client.scan.option.AmountOption;
import com.renvivio.client.scan.option.FlagOption;
import com.renvivio.client.scan.option.Option;
import com.renvivio.client.scan.option.TintOption;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

// Registers the client's modules and applies one-time setting presets.
public final class ModuleBootstrap {

    public static void registerAll() {
        // Facet-backed modules, each wrapped in an EngineModule.
        registerFacet(new StorageEspFacet(), Category.BASE_FINDING);
        registerFacet(new BlockOverlayFacet(), Category.VISUALS);
        registerFacet(new FakeRolesFacet(), Category.VISUALS);
        registerFacet(new StreamHider(), Category.VISUALS);
        registerFacet(new CustomSky(), Category.VISUALS);
        registerFacet(new CustomCape(), Category.VISUALS);
        registerFacet(new StretchedRes(), Category.VISUALS);

        ModuleManager.register(new InspectItemModule());
        ModuleManager.register(new CustomCrosshair());
        ModuleManager.register(new FloatingIconsModule());
        ModuleManager.register(new LoadingScreenModule());
        ModuleManager.register(new TargetEsp());
        ModuleManager.register(new ParticleModule());
        ModuleManager.register(new ZoomModule());
        ModuleManager.register(new FreelookState());
        ModuleManager.register(new FreecamModule());
        ModuleManager.register(new FullbrightModule());
        ModuleManager.register(new TimeChanger());

        // One shared ESP implementation, configured per module.
        ModuleManager.register(new EntityEspModule("ESP", "Boxes around players and mobs through walls.",
                Category.BASE_FINDING, true, true, false, false, true, false));
        ModuleManager.register(new EntityEspModule("Item ESP", "Boxes around dropped items through walls.",
                Category.RENDER, false, false, false, true, true, false));
        ModuleManager.register(new EntityEspModule("Tracers", "Lines from your crosshair to players and mobs.",
                Category.RENDER, true, false, false, false, false, true));
        ModuleManager.register(new GlowEspModule());
        ModuleManager.register(new CustomTotemModule());
        ModuleManager.register(new EmoteWheelModule());
        ModuleManager.register(new ConfigSharing());

        // Presets run once the client has started and every facet is registered.
        ClientLifecycleEvents.CLIENT_STARTED.register(client -> {
            applyEspRangeOnce();
            applyRedColoursOnce();
            // the toggle-message flags are cleared again on every client tick.
            ClientTickEvents.END_CLIENT_TICK.register(tick -> clearToggleMessages());
        });
    }

    // switches off and hides every facet's "toggle-message" flag.
    private static void clearToggleMessages() {
        // Runs every tick over every setting; the set and visibleWhen calls happen only when the
        // flag is on or visible, so later ticks mostly just read.
        for (Facet facet : FacetBook.all()) {
            for (Option option : facet.settings()) {
                if (option.id().equals("toggle-message") && option instanceof FlagOption flag) {
                    if (flag.get()) flag.set(false);
                    // also stop the setting itself from showing in the panel.
                    if (option.isVisible()) option.visibleWhen(() -> false);
                }
            }
        }
    }

    /**
     * The facet goes into FacetBook before its defaults are captured and before it is wrapped and
     * registered, so lookups by class find it from then on.
     */
    private static void registerFacet(Facet facet, Category category) {
        FacetBook.add(facet);
        facet.captureDefaults();
        ModuleManager.register(new EngineModule(facet, category));
    }

    // sets both storage esps' range to 2123 once; a marker file in the config
    // folder keeps it from running again.
    private static void applyEspRangeOnce() {
        try {
            Path marker = ConfigManager.dir().resolve("storage-esp-range-2123.applied");
            // An existing marker ends the preset at once, so user changes made later are never
            // overwritten.
            if (Files.exists(marker)) return;
            applyRangeOption(FacetBook.get(StashViewFacet.class));
            applyRangeOption(FacetBook.get(StorageEspFacet.class));
            // Sets the values first, then marks the config dirty; the marker is written only after
            // both steps.
            ConfigManager.markDirty();
            // Creates the config folder if it does not exist yet, so the marker write does not
            // fail for that reason.
            Files.createDirectories(marker.getParent());
            Files.writeString(marker, "applied\n");
        } catch (IOException ignored) {
        }
    }

    // sets every tint option of both storage esps to red once, guarded by its
    // own marker file.
    private static void applyRedColoursOnce() {
        try {
            Path marker = ConfigManager.dir().resolve("storage-red-colours.applied");
            if (Files.exists(marker)) return;
            for (Facet facet : new Facet[]{FacetBook.get(StashViewFacet.class), FacetBook.get(StorageEspFacet.class)}) {
                // FacetBook.get can give null here, and a missing facet is simply skipped while
                // the other still gets its colours.
                if (facet == null) continue;
                for (Option option : facet.settings()) {
                    if (option instanceof TintOption t) {
                        t.setArgb(0xFFFF1E1E);
                    }
                }
            }
            ConfigManager.markDirty();
            Files.createDirectories(marker.getParent());
            Files.writeString(marker, "applied\n");
        } catch (IOException ignored) {
        }
    }

    private static void applyRangeOption(Facet facet) {
        if (facet == null) return;
        for (Option option : facet.settings()) {
            // Matched by display name rather than id, so only an AmountOption named exactly
            // "Range" changes.
            if (option instanceof AmountOption a && a.name().equals("Range")) {
                a.set(2123f);
            }
        }
    }
}
