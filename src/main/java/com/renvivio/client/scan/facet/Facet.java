package com.renvivio.client.scan.facet;

import com.renvivio.client.scan.option.FlagOption;
import com.renvivio.client.scan.option.Option;
import com.renvivio.client.scan.signal.Phase;
import com.renvivio.client.scan.signal.Signal;
import com.renvivio.client.scan.signal.SignalHub;
import com.renvivio.client.scan.signal.SignalKind;
import com.renvivio.client.scan.signal.SignalRank;
import com.renvivio.client.scan.signal.SinkTicket;
import com.renvivio.client.scan.signal.kind.FacetFlipped;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Anything that can be toggled.
 * A facet can be enabled and disabled, carries a list of {@linkplain Option settings}
 * and belongs to a {@linkplain FacetGroup category}.
 *
 * <p>Listeners registered through {@code on(...)} while enabled are dropped automatically
 * when the facet is disabled.
 */
@Environment(EnvType.CLIENT)
public class Facet {
    private static final Logger LOGGER = LoggerFactory.getLogger("21KID");

    /** Label of the per-facet HUD visibility setting. */
    public static final String SHOW_IN_HUD_SETTING = "Show in HUD";

    /** Stable config identity. */
    private final String id;
    private final String name;
    private final String description;
    private final FacetGroup category;
    private boolean enabled;
    /** Set while {@link #onEnable} runs: a disable requested meanwhile is deferred, see {@link #requestDisable}. */
    private boolean enabling;
    /** True while {@link #onDisable} runs: a re-entrant toggle from inside it is ignored. */
    private boolean disabling;
    /** A {@link #requestDisable} arrived during {@link #onEnable}: applied once it returns. */
    private boolean disableRequested;
    private final List<Option> settings = new ArrayList<>();
    /** Read-only view handed out by {@link #settings()}. */
    private final List<Option> settingsView = Collections.unmodifiableList(settings);
    /** Per-facet HUD visibility toggle; {@code null} for the {@linkplain FacetGroup#CLIENT client} group. */
    private final FlagOption showInHud;
    /** Chat message on toggle; {@code null} for the {@linkplain FacetGroup#CLIENT client} group. */
    private final FlagOption toggleMessage;
    /** Notification gate; {@code null} until {@link #usesNotifications()} is called. */
    private FlagOption notifications;

    /** Listeners registered through {@code on(...)}; unregistered when the facet is disabled. */
    private final List<SinkTicket<?>> ownedListeners = new ArrayList<>();

    /** Whether this facet is currently registered with the {@link SignalHub}. */
    private boolean busRegistered;

    /** Set once by {@link FacetBook#add}. */
    volatile boolean registered;

    /** Bound key, or {@code -1} for none. */
    private int keybind = -1;
    /** Enabled only while the key is held. */
    private boolean holdMode;

    protected Facet(String name, String description, FacetGroup category) {
        // The id comes from the display name, so renaming the facet changes its config identity. A
        // name with no ASCII letter or digit throws here.
        this(FixedId.legacy(name), name, description, category);
    }

    public Facet(String id, String name, String description, FacetGroup category) {
        // Throws IllegalArgumentException if the id is not a valid stable id.
        this.id = FixedId.validate(id);
        this.name = name;
        this.description = description;
        this.category = Objects.requireNonNull(category, "category");
        // The client group gets neither the HUD toggle nor the toggle message
        this.showInHud = category != FacetGroup.CLIENT ? addSetting("show-in-hud", new FlagOption(SHOW_IN_HUD_SETTING, true)) : null;
        // The built-ins are added first, at indices 0 and 1. usesNotifications() relies on this to
        // pick its insert position.
        this.toggleMessage = category != FacetGroup.CLIENT ? addSetting("toggle-message", new FlagOption("Toggle Message", true)) : null;
        // Actions never show the toggle message, so the setting is hidden for them
        if (toggleMessage != null) toggleMessage.visibleWhen(() -> !isAction());
    }

    /**
     * Adds a setting under its own id.
     * Returns the setting:
     * {@code FlagOption b = addSetting(new FlagOption("Bucket", false))}.
     */
    protected final <S extends Option> S addSetting(S setting) {
        // The setting's own id is passed through and bound again by insertSetting.
        return addSetting(setting.id(), setting);
    }

    /**
     * Adds a setting under the given stable {@code id}. Ids must be unique within the facet.
     */
    public final <S extends Option> S addSetting(String id, S setting) {
        return insertSetting(settings.size(), id, setting);
    }

    private <S extends Option> S insertSetting(int index, String id, S setting) {
        // The duplicate check runs before anything is changed, so a rejected setting is neither
        // bound nor listened to.
        for (Option s : settings) {
            if (s.id().equals(id)) {
                throw new IllegalArgumentException("Duplicate setting id: " + this.id + "/" + id);
            }
        }
        setting.bindId(id);
        // Every later value change bumps the revision counter
        setting.onChange(FacetRev.CHANGED);
        settings.add(index, setting);
        // The settings list itself changed
        FacetRev.changed();
        return setting;
    }

    /** Adds the notifications setting on first call, placed right after the built-in toggles. */
    protected final FlagOption usesNotifications() {
        if (notifications == null) {
            // The index is the count of built-in toggles: 2 for most groups, 0 for the client
            // group. Settings added earlier shift one place down.
            notifications = insertSetting((showInHud != null ? 1 : 0) + (toggleMessage != null ? 1 : 0),
                    "notifications", new FlagOption("Notifications", true));
        }
        return notifications;
    }

    /** True when the facet has no notifications setting or it is on. */
    public final boolean notificationsOn() {
        // A facet that never called usesNotifications() always counts as notifying.
        return notifications == null || notifications.get();
    }

    /** Whether the chat message on toggle should be shown. */
    public final boolean toggleMessageOn() {
        // Actions are triggers, not toggles: always off for them
        return toggleMessage != null && toggleMessage.get() && !isAction();
    }

    /** The stable config identity. */
    public final String id() {
        return id;
    }

    public final String name() {
        return name;
    }

    public final String description() {
        return description;
    }

    public final FacetGroup category() {
        return category;
    }

    /** The settings, in display order. Unmodifiable. */
    public final List<Option> settings() {
        return settingsView;
    }

    /** Records every setting's current value as its default, for {@link #hasModifiedSettings()} and
     * {@link #resetSettings()}. Covers only the settings that exist at the moment of the call. */
    public final void captureDefaults() {
        // Settings added after this call keep whatever default they had before.
        for (Option setting : settings) setting.captureDefault();
    }

    /** True if any setting differs from its default. */
    public final boolean hasModifiedSettings() {
        for (Option setting : settings) {
            if (!setting.isDefault()) return true;
        }
        return false;
    }

    /** Puts every setting back to its {@linkplain #captureDefaults() captured default}. */
    public final void resetSettings() {
        for (Option setting : settings) setting.resetToDefault();
    }

    /** The HUD visibility setting, or {@code null} for the client group. */
    public final FlagOption showInHud() {
        return showInHud;
    }

    /** Whether the enabled state is saved (default {@code true}). */
    public boolean persistEnabled() {
        return true;
    }

    /** Whether this facet starts enabled (default {@code false}). */
    public boolean enabledByDefault() {
        return false;
    }

    /** Whether this facet appears in configs (default {@code true}). */
    public boolean inConfigs() {
        return true;
    }

    public int settingsVersion() {
        return 0;
    }

    public void migrateSettings(int legacyVersion) {}

    /** Whether this facet is a one-shot action rather than a toggle (default {@code false}). */
    public boolean isAction() {
        return false;
    }

    public void onClick() {}

    public final boolean isEnabled() {
        return enabled;
    }

    /** Turns the facet on or off; fires {@link FacetFlipped} when the state actually changed. */
    public final void setEnabled(boolean state) {
        // Compare the state before and after the call, not the requested state. An enable that is
        // rolled back, or turned off by a deferred disable, ends where it began and fires no
        // event.
        boolean was = enabled;
        switchTo(state); // may be ignored by the re-entrancy guard or rolled back
        if (enabled != was) {
            FacetFlipped.dispatch(this);
        }
    }

    private void switchTo(boolean state) {
        // A request for the current state does nothing and bumps no revision.
        if (enabled == state) return;
        if (disabling) return; // re-entrant toggle from inside this facet's onDisable(): ignore
        // The flag is set before onEnable runs, so on(...) called from inside it passes the
        // enabled check.
        enabled = state;
        FacetRev.changed();

        if (registered) FacetBook.switched(this);

        if (enabled) {
            enabling = true;
            // Clear a request left over from an earlier enable.
            disableRequested = false;
            try {
                // Only a positive count from register marks the facet for unregistering on
                // disable.
                busRegistered = SignalHub.INSTANCE.register(this) > 0;
                onEnable();
                // Clear this before the nested disable, so a requestDisable made after this point
                // disables at once.
                enabling = false;
                // A disable was requested during onEnable: apply it now
                if (disableRequested) {
                    disableRequested = false;
                    // The nested disable runs onDisable and drops the listeners registered during
                    // onEnable.
                    switchTo(false);
                }
            } catch (Throwable t) {
                // Roll the activation back instead of staying half enabled
                enabling = false;
                // Rollback must not leave a deferred disable pending.
                disableRequested = false;
                try {
                    // onDisable runs even though onEnable failed partway, so anything it set up
                    // before throwing is torn down.
                    switchTo(false);
                } catch (Throwable c) {
                    // addSuppressed throws if an exception is added to itself.
                    if (c != t) t.addSuppressed(c);
                    // An Error raised during rollback is thrown in place of t.
                    if (c instanceof Error err) throw err;
                }
                // Exceptions are logged and swallowed, so the caller only sees the facet still
                // disabled. Errors are rethrown after rollback.
                LOGGER.error("Failed to enable module '{}'; activation rolled back", name, t);
                if (t instanceof Error err) throw err;
            }
        } else {
            // While this is set, a setEnabled on this facet from inside onDisable is ignored.
            disabling = true;
            try {
                onDisable();
            } catch (RuntimeException e) {
                // Only RuntimeExceptions are caught. An Error propagates, but only after the
                // finally block has done its cleanup.
                LOGGER.error("Failed to deactivate module '{}'", name, e);
            } finally {
                // Listeners are unregistered and the re-entrancy guard cleared even if onDisable throws
                try {
                    // Every ticket taken through on(...) is released, then the list is emptied for
                    // the next enable.
                    ownedListeners.forEach(SinkTicket::unregister);
                    ownedListeners.clear();
                    if (busRegistered) {
                        busRegistered = false;
                        SignalHub.INSTANCE.unregister(this);
                    }
                } finally {
                    // Cleared even if unregistering throws, or the facet could never be toggled
                    // again.
                    disabling = false;
                }
            }
        }
    }

    public final void toggle() {
        // Goes through setEnabled so that FacetFlipped fires.
        setEnabled(!enabled);
    }

    /** Disables right away, or once {@link #onEnable} returns when called from inside it. */
    protected final void requestDisable() {
        // Inside onEnable the disable is deferred. Anywhere else it happens at once, and inside
        // onDisable it is a no-op.
        if (enabling) disableRequested = true;
        else setEnabled(false);
    }

    /** The bound key, or {@code -1} for none. */
    public final int keybind() {
        return keybind;
    }

    /** Binds the key ({@code -1} clears it). */
    public final void setKeybind(int key) {
        // The revision is bumped only on a real change.
        if (keybind != key) {
            keybind = key;
            FacetRev.changed();
        }
    }

    /** Whether the key enables the facet only while held rather than toggling it. */
    public final boolean isHoldMode() {
        return holdMode;
    }

    public final void setHoldMode(boolean holdMode) {
        // Same rule as setKeybind: the revision is bumped only on a real change.
        if (this.holdMode != holdMode) {
            this.holdMode = holdMode;
            FacetRev.changed();
        }
    }

    /**
     * Called when the facet is enabled. Listeners registered here with {@code on(...)}
     * are removed automatically on disable.
     */
    protected void onEnable() {}

    protected void onDisable() {}

    /**
     * Registers a listener that lives until this facet is disabled.
     * Only allowed while the facet is enabled.
     */
    protected <E extends Signal> void on(SignalKind<E> kind, Consumer<E> callback) {
        on(kind, Phase.PRE, SignalRank.NORMAL, callback);
    }

    protected <E extends Signal> void on(SignalKind<E> kind, Phase phase, Consumer<E> callback) {
        on(kind, phase, SignalRank.NORMAL, callback);
    }

    protected <E extends Signal> void on(SignalKind<E> kind, Phase phase, SignalRank rank, Consumer<E> callback) {
        // Listeners can only be added while enabled, so every one of them belongs to the current
        // enable and is dropped by the next disable.
        if (!enabled) throw new IllegalStateException("Cannot register a listener on disabled module: " + name);
        // The ticket is kept so that disabling can unregister it.
        ownedListeners.add(kind.listen(this, phase, rank, callback));
    }
}
