package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.fabricmc.fabric.api.event.Event;

/** Stand-in for Fabric API's WorldRenderEvents. */
public final class WorldRenderEvents {
    public static final Event<AfterEntities> AFTER_ENTITIES = new Event<>(ls -> c -> ls.forEach(l -> l.afterEntities(c)));

    @FunctionalInterface public interface AfterEntities { void afterEntities(WorldRenderContext context); }

    /** Any listener answering false keeps the vanilla block outline from being drawn. */
    public static final Event<BeforeBlockOutline> BEFORE_BLOCK_OUTLINE = new Event<>(ls -> (c, o) -> ls.stream().allMatch(l -> l.beforeBlockOutline(c, o)));

    /** The second argument is the game's outline render state (the targeted block); nothing here reads it. */
    @FunctionalInterface public interface BeforeBlockOutline { boolean beforeBlockOutline(WorldRenderContext context, Object outline); }
}
