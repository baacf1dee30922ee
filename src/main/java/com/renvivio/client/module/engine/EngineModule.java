package com.renvivio.client.module.engine;

import com.renvivio.client.config.ConfigManager;
import com.renvivio.client.module.Category;
import com.renvivio.client.module.Module;
import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.option.Option;

import net.minecraft.class_310;

/** A {@link Module} wrapping one {@link Facet} — switching it
 *  on starts the engine once a world is loaded; if the engine turns itself off,
 *  the module switches off silently as well. */
public final class EngineModule extends Module {

    private final Facet facet;
    private boolean started;

    public EngineModule(Facet facet, Category category) {
        super(facet.name(), facet.description(), category);
        this.facet = facet;
        for (Option opt : facet.settings()) add(EngineSettings.wrap(facet.id(), opt));
    }

    /** The wrapped engine facet. */
    public Facet engine() { return facet; }

    @Override public void onEnable() {
        // Only start when actually in a world; otherwise onTick starts the engine
        // as soon as a player exists.
        if (class_310.method_1551().field_1724 == null) return;
        started = true;
        facet.setEnabled(true);
        if (!facet.isEnabled()) { started = false; setEnabledSilently(false); ConfigManager.markDirty(); }
    }

    @Override public void onDisable() { started = false; facet.setEnabled(false); }

    /** Starts the engine once a player exists, and switches the module off when
     *  the engine has stopped on its own. */
    @Override public void onTick(class_310 mc) {
        if (!started) { if (mc.field_1724 != null) { started = true; facet.setEnabled(true); if (!facet.isEnabled()) { started = false; setEnabledSilently(false); ConfigManager.markDirty(); } } ; return; }
        if (!facet.isEnabled()) { started = false; setEnabledSilently(false); ConfigManager.markDirty(); }
    }
}
