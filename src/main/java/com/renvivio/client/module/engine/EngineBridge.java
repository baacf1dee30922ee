package com.renvivio.client.module.engine;

import com.renvivio.client.module.Category;
import com.renvivio.client.module.Module;
import com.renvivio.client.scan.assist.act.AreaDigFacet;
import com.renvivio.client.scan.draw.DrawSink;
import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.facet.FacetBook;
import com.renvivio.client.scan.facet.OverlayProvider;
import com.renvivio.client.scan.facet.extra.AutoClickFacet;
import com.renvivio.client.scan.facet.extra.BlockAlertFacet;
import com.renvivio.client.scan.facet.extra.CoordShotFacet;
import com.renvivio.client.scan.facet.extra.LightGateFacet;
import com.renvivio.client.scan.facet.extra.NameShieldFacet;
import com.renvivio.client.scan.facet.extra.QuickUseFacet;
import com.renvivio.client.scan.facet.extra.RejoinFacet;
import com.renvivio.client.scan.facet.extra.SkinSwapFacet;
import com.renvivio.client.scan.facet.extra.SlowSwingFacet;
import com.renvivio.client.scan.facet.extra.StreamerBaseFacet;
import com.renvivio.client.scan.facet.extra.ToolPickFacet;
import com.renvivio.client.scan.facet.extra.WeatherAlertFacet;
import com.renvivio.client.scan.facet.view.AreaSweepFacet;
import com.renvivio.client.scan.facet.view.LightViewFacet;
import com.renvivio.client.scan.facet.view.NameTagFacet;
import com.renvivio.client.scan.facet.view.StashViewFacet;
import com.renvivio.client.scan.facet.view.SusChunkFacet;
import com.renvivio.client.scan.facet.view.SusChunkPlusFacet;
import com.renvivio.client.scan.facet.view.TileInspectFacet;
import com.renvivio.client.scan.overlay.AreaSweeper;
import com.renvivio.client.scan.screen.OverlayBox;
import com.renvivio.client.scan.signal.kind.NetApplied;
import com.renvivio.client.scan.signal.kind.NetInRaw;
import com.renvivio.client.scan.signal.kind.Pulse;
import com.renvivio.client.scan.support.TileLeakWatch;
import com.renvivio.client.scan.support.lightgate.GuardedAreaStore;
import com.renvivio.client.scan.support.lightgate.LightGateTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/** Boots the scan engine: wires its signal listeners, registers each {@link Facet}
 *  as an {@link EngineModule} and adds a HUD layer for the facets' screen overlays. */
public final class EngineBridge {

    private EngineBridge() {}

    /** Stable owner token for the tile-leak watch listener. */
    private static final Object LEAK_TRACKER_OWNER = new Object();

    public static void init(Consumer<Module> sink) {
        AreaSweeper.init();
        // Tile-leak watch reads every raw incoming packet.
        NetInRaw.TYPE.listen(
            LEAK_TRACKER_OWNER,
            evt -> TileLeakWatch.ingest(evt.packet));
        // Light-gate tracker: fed applied packets, updated on every pulse.
        NetApplied.TYPE.listen(
            PLAYER_BYPASS_TRACKER_OWNER,
            evt -> LightGateTracker.onPacketApplied(evt.packet));
        Pulse.TYPE.listen(
            PLAYER_BYPASS_TRACKER_OWNER,
            evt -> LightGateTracker.onTick());
        // Flush pending guarded-area records before the client stops.
        ClientLifecycleEvents.CLIENT_STOPPING.register(c -> {
            GuardedAreaStore.get().flushAndWait();
        });

        // The base-finding subset populates the Category.BASE_FINDING panel.
        for (var facet : new ArrayList<>(List.of(
                new SusChunkPlusFacet(),
                new TileInspectFacet(),
                new AreaSweepFacet(),
                new LightViewFacet(),
                new StreamerBaseFacet(),
                new LightGateFacet(),
                new StashViewFacet(),
                new SusChunkFacet()))) {
            add(facet, Category.BASE_FINDING, sink);
        }
        for (var facet : List.of(
                new AreaDigFacet(),
                new AutoClickFacet(),
                new RejoinFacet(),
                new BlockAlertFacet(),
                new CoordShotFacet(),
                new QuickUseFacet(),
                new ToolPickFacet(),
                new NameShieldFacet(),
                new SkinSwapFacet(),
                new SlowSwingFacet(),
                new WeatherAlertFacet())) {
            add(facet, Category.MISC, sink);
        }
        add(new NameTagFacet(),  Category.RENDER, sink);

        // HUD layer: lets every facet with an enabled HUD overlay draw onto the screen,
        // skipped while the HUD is hidden.
        HudElementRegistry.addLast(class_2960.method_60655("kid21client", "base_finding_hud"),
            (class_332 context, class_9779 tickCounter) -> {
                class_310 mc = class_310.method_1551();
                if (mc.field_1690.field_1842) {
                    return;
                }
                OverlayBox.context = context;
                try {
                    float width = mc.method_22683().method_4486();
                    float height = mc.method_22683().method_4502();
                    for (Facet facet : FacetBook.all()) {
                        if (facet instanceof OverlayProvider provider && provider.isHudOverlayEnabled()) {
                            provider.renderHudOverlay(DrawSink.NONE, width, height);
                        }
                    }
                } finally {
                    OverlayBox.context = null;
                }
            });
    }

    /** Stable owner token for the light-gate tracker listeners. */
    private static final Object PLAYER_BYPASS_TRACKER_OWNER = new Object();

    private static void add(Facet facet, Category category,
                            Consumer<Module> sink) {
        FacetBook.add(facet);
        facet.captureDefaults();
        sink.accept(new EngineModule(facet, category));
    }
}
