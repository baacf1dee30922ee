package com.renvivio.client.scan;

import com.renvivio.client.module.Category;
import com.renvivio.client.module.engine.EngineModule;
import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.facet.FacetBook;
import com.renvivio.client.scan.option.Option;
import com.renvivio.client.scan.signal.SignalHub;
import com.renvivio.client.scan.signal.kind.Pulse;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_329;
import net.minecraft.class_374;
import net.minecraft.class_634;
import net.minecraft.class_636;
import net.minecraft.class_638;
import net.minecraft.class_746;

/** The stand-in client the facet tests play on, and the facet switched on as the GUI's module does it. */
public final class Rig {
    private Rig() {}

    /** A fresh world with the player standing at (0.5, 64, 0.5), a HUD, an interaction manager and a network handler. */
    public static class_310 client() {
        class_310 mc = class_310.method_1551();
        mc.field_1687 = new class_638();
        class_746 player = new class_746();
        player.at(0.5, 64, 0.5);
        mc.field_1687.add(player);
        mc.field_1724 = player;
        mc.field_1761 = new class_636();
        mc.networkHandler = new class_634();
        player.field_3944 = mc.networkHandler;
        mc.field_1705 = new class_329();
        mc.toastManager = new class_374();
        mc.field_1772 = new class_327();
        mc.field_1755 = null;
        return mc;
    }

    /** Registers the facet, wraps it in its module and switches the module on. */
    public static <F extends Facet> F on(F facet, Category category) {
        FacetBook.add(facet);
        facet.captureDefaults();
        new EngineModule(facet, category).setEnabled(true);
        return facet;
    }

    public static <F extends Facet> F on(F facet) {
        return on(facet, Category.MISC);
    }

    /** The facet's setting with this id. */
    @SuppressWarnings("unchecked")
    public static <O extends Option> O option(Facet facet, String id) {
        return (O) facet.settings().stream().filter(o -> o.id().equals(id)).findFirst().orElseThrow();
    }

    /** Switches every registered facet off again, so the next test starts quiet. */
    public static void off() {
        FacetBook.all().forEach(facet -> facet.setEnabled(false));
    }

    /** Runs client ticks as the tick hook does: the pre pulse, then the post pulse. */
    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            SignalHub.INSTANCE.drainAsync();
            Pulse.dispatch();
            Pulse.dispatchPost();
        }
    }

    /** The chat lines and action-bar lines shown so far, as plain text. */
    public static String chat() {
        StringBuilder out = new StringBuilder();
        class_310 mc = class_310.method_1551();
        mc.field_1705.method_1743().messages.forEach(t -> out.append(t.getString()).append('\n'));
        mc.field_1705.overlays.forEach(t -> out.append(t.getString()).append('\n'));
        return out.toString();
    }
}
