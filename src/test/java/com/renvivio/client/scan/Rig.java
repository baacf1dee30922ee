/*
 * Gives the facet tests one shared way to set up the client and reach facets. client builds a
 * fresh world with the HUD, font and toast parts that facets write to; module and facet find a
 * registered facet through the EngineModule that wraps it; on enables it as the GUI does. module
 * calls StandIn.started first, so the mod is registered before the lookup. tick replays the client
 * tick order, and off switches every EngineModule off after each test.
 */
package com.renvivio.client.scan;

import com.renvivio.client.StandIn;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.ModuleManager;
import com.renvivio.client.module.engine.EngineModule;
import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.option.Option;
import com.renvivio.client.scan.signal.SignalHub;
import com.renvivio.client.scan.signal.kind.Pulse;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_329;
import net.minecraft.class_374;
import net.minecraft.class_757;

/** The started mod on a fresh stand-in world, and its facets switched on through the modules the GUI shows. */
public final class Rig {
    private Rig() {}

    /** A fresh world with the player standing at (0.5, 64, 0.5), a HUD, a font, toasts, an interaction manager and a network handler. */
    public static class_310 client() {
        // The world is built first; the HUD, font and toast manager set below replace any left
        // over from an earlier test.
        StandIn.world();
        class_310 mc = class_310.method_1551();
        mc.field_1705 = new class_329();
        mc.field_1772 = new class_327();
        mc.toastManager = new class_374();
        // field_1773 is only created when missing, so one already present is kept across calls.
        if (mc.field_1773 == null) mc.field_1773 = new class_757();
        return mc;
    }

    /** The module wrapping the registered facet of this class. */
    public static EngineModule module(Class<? extends Facet> type) {
        StandIn.started();
        for (Module module : ModuleManager.all()) {
            // The match is on the exact class, so asking for a supertype or a subclass finds
            // nothing and ends in the exception below.
            if (module instanceof EngineModule engine && engine.engine().getClass() == type) return engine;
        }
        throw new IllegalArgumentException(type.getName());
    }

    /** The registered facet of this class. */
    public static <F extends Facet> F facet(Class<F> type) {
        // The cast cannot fail, because module already matched the engine's exact class.
        return type.cast(module(type).engine());
    }

    /** Switches the facet's module on, as a click in the GUI does. */
    public static <F extends Facet> F on(Class<F> type) {
        EngineModule module = module(type);
        module.setEnabled(true);
        return type.cast(module.engine());
    }

    /** The facet's setting with this id. */
    @SuppressWarnings("unchecked")
    public static <O extends Option> O option(Facet facet, String id) {
        // Takes the first option with this id; an unknown id throws NoSuchElementException from
        // orElseThrow. The cast to O is unchecked, so asking for the wrong option type fails only
        // where the result is used.
        return (O) facet.settings().stream().filter(o -> o.id().equals(id)).findFirst().orElseThrow();
    }

    /** Switches every facet module off again, so the next test starts quiet. */
    public static void off() {
        for (Module module : ModuleManager.all()) {
            // Only EngineModules are switched off; other modules keep their state.
            if (module instanceof EngineModule) module.setEnabled(false);
        }
    }

    /** Runs client ticks as the tick hook does: the pre pulse, then the post pulse. */
    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Queued asynchronous signals are drained before the pre pulse, so handlers see them
            // within the same tick.
            SignalHub.INSTANCE.drainAsync();
            Pulse.dispatch();
            Pulse.dispatchPost();
        }
    }

    /** The chat lines and action-bar lines shown so far, as plain text. */
    public static String chat() {
        StringBuilder out = new StringBuilder();
        class_310 mc = class_310.method_1551();
        // Chat messages come first, then the overlay lines, each ended by a newline; tests search
        // the result with contains, so the order only matters when reading a failure message.
        mc.field_1705.method_1743().messages.forEach(t -> out.append(t.getString()).append('\n'));
        mc.field_1705.overlays.forEach(t -> out.append(t.getString()).append('\n'));
        return out.toString();
    }
}
