package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2818;
import net.minecraft.class_638;

/** Stand-in for Fabric API's ClientChunkEvents. */
public final class ClientChunkEvents {
    public static final Event<Load> CHUNK_LOAD = new Event<>(ls -> (w, c) -> ls.forEach(l -> l.onChunkLoad(w, c)));

    @FunctionalInterface public interface Load { void onChunkLoad(class_638 world, class_2818 chunk); }
}
