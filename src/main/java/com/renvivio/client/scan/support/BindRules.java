package com.renvivio.client.scan.support;

import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.facet.FacetRev;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.IntPredicate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Shared module keybind rules: hold-to-use (enable while held, disable on release), and
 * toggle-on-tap. Holding several modules runs them together, and each module owns its own key.
 */
@Environment(EnvType.CLIENT)
public final class BindRules {
    /**
     * Mouse buttons occupy codes 1000..1007, past every keyboard code.
     */
    public static final int MOUSE_OFFSET = 1000;
    /**
     * Sized so every bindable code indexes these arrays; modules in bound always pass isBindable.
     */
    private static final int KEY_COUNT = MOUSE_OFFSET + 8;

    private final boolean[] previous = new boolean[KEY_COUNT];
    private final boolean[] current = new boolean[KEY_COUNT];
    private final boolean[] sampled = new boolean[KEY_COUNT];
    private int[] sampledKeys = new int[KEY_COUNT];
    private int[] previousKeys = new int[KEY_COUNT];
    private int sampledCount;
    private int previousCount;
    private final Map<Facet, Integer> held = new IdentityHashMap<>();
    private boolean wasAcceptingInput = true;

    // Cached filtered view of the bound modules, rebuilt only when the module list or the
    // revision changes, so update() allocates nothing per frame.
    private final List<Facet> bound = new ArrayList<>();
    private List<Facet> boundFrom;
    private long boundRevision;

    public void update(List<Facet> modules, IntPredicate pressed, boolean acceptingInput) {
        List<Facet> bound = boundModules(modules);
        // Resets only last frame's sampled slots instead of the whole arrays.
        for (int i = 0; i < previousCount; i++) {
            int key = previousKeys[i];
            current[key] = false;
            sampled[key] = false;
        }
        sampledCount = 0;
        for (Facet module : bound) {
            int key = module.keybind();
            // Each key is polled once per frame, even when several modules share it.
            if (!sampled[key]) {
                current[key] = pressed.test(key);
                sampled[key] = true;
                sampledKeys[sampledCount++] = key;
            }
        }

        if (!held.isEmpty()) {
            // A hold-module with no key left to hold -- key rebound, or input no longer
            // accepted -- is neither actually held nor up. Switch it off rather than
            // leaving it running with nothing keeping it on.
            Iterator<Map.Entry<Facet, Integer>> it = held.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Facet, Integer> entry = it.next();
                Facet module = entry.getKey();
                int key = entry.getValue();
                // A module stays held only while input is accepted, it is still in hold mode, and
                // its key is unchanged and still down.
                if (acceptingInput && module.isHoldMode() && module.keybind() == key && current[key]) continue;
                it.remove();
                module.setEnabled(false);
            }
        }

        // The first accepting frame after input returns fires nothing; since previous kept
        // tracking, a key already down then needs a new press.
        if (acceptingInput && wasAcceptingInput) {
            for (Facet module : bound) {
                int key = module.keybind();
                // Reacts only to a fresh press: down now, up last frame.
                if (!isBindable(key) || !current[key] || previous[key]) continue;
                if (module.isAction()) {
                    module.onClick();
                } else if (module.isHoldMode()) {
                    module.setEnabled(true);
                    // Recorded only if enabling took effect, so a release never disables a module
                    // that refused to start.
                    if (module.isEnabled()) held.put(module, key);
                } else {
                    module.toggle();
                }
            }
        }

        // previous is rebuilt from this frame's sampled keys alone; keys no longer bound fall back
        // to up.
        for (int i = 0; i < previousCount; i++) previous[previousKeys[i]] = false;
        for (int i = 0; i < sampledCount; i++) {
            int key = sampledKeys[i];
            previous[key] = current[key];
        }
        // Swapping the key buffers avoids allocating each frame.
        int[] sampledBuffer = previousKeys;
        previousKeys = sampledKeys;
        sampledKeys = sampledBuffer;
        previousCount = sampledCount;
        wasAcceptingInput = acceptingInput;
    }

    /** The modules that actually have a bind. Cached: rebuilt only when {@code modules} is a
        different list, or when the {@link FacetRev} revision changes. */
    private List<Facet> boundModules(List<Facet> modules) {
        long rev = FacetRev.current();
        // Lists are compared by identity, so editing the same list in place takes effect only
        // after a revision change.
        if (modules != boundFrom || rev != boundRevision) {
            bound.clear();
            for (Facet module : modules) if (isBindable(module.keybind())) bound.add(module);
            boundFrom = modules;
            boundRevision = rev;
        }
        return bound;
    }

    public static boolean isBindable(int key) {
        // Accepts keyboard codes 32..348 or mouse codes 1000..1007; && binds before ||.
        return key >= 32 && key <= 348 || key >= MOUSE_OFFSET && key < KEY_COUNT;
    }
}
