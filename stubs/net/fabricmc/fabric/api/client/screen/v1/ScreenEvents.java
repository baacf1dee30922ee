package net.fabricmc.fabric.api.client.screen.v1;

import java.util.IdentityHashMap;
import java.util.Map;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_437;

/** Stand-in for Fabric API's ScreenEvents: AFTER_INIT and the per-screen afterTick event. */
public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = new Event<>(ls -> (c, s, w, h) -> ls.forEach(l -> l.afterInit(c, s, w, h)));
    private static final Map<class_437, Event<AfterTick>> TICKS = new IdentityHashMap<>();

    /**
     * Fabric API stores this on the screen; here a static map holds it for good.
     */
    public static Event<AfterTick> afterTick(class_437 screen) {
        return TICKS.computeIfAbsent(screen, s -> new Event<>(ls -> sc -> ls.forEach(l -> l.afterTick(sc))));
    }

    @FunctionalInterface public interface AfterInit { void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight); }
    @FunctionalInterface public interface AfterTick { void afterTick(class_437 screen); }
}
