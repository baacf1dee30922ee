package com.renvivio.client.scan.support.crew;

import com.renvivio.client.scan.support.shop.GiantList;

import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_5321;
import net.minecraft.class_634;
import net.minecraft.class_638;

/**
 * Tells when the player arrives somewhere new: another world or connection, another dimension, or
 * another Goliath cell of {@link GiantList} (Overworld only).
 */
@Environment(EnvType.CLIENT)
public final class CrewTracker {
    private boolean placed;
    private class_638 world;
    private class_634 connection;
    private class_5321<class_1937> dimension;
    private GiantList.Goliath goliath;

    /** Forgets the last place, so the next {@link #moved} reports an arrival. */
    public void clear() {
        placed = false;
        world = null;
        connection = null;
        dimension = null;
        goliath = null;
    }

    /** True once each time the player is found somewhere other than at the last call. */
    public boolean moved(class_310 client) {
        class_638 world = client.field_1687;
        class_634 connection = client.method_1562();
        class_5321<class_1937> dimension = world == null ? null : world.method_27983();
        GiantList.Goliath goliath = client.field_1724 == null || !class_1937.field_25179.equals(dimension)
                ? null
                : GiantList.at(client.field_1724.method_23317(), client.field_1724.method_23321());
        if (placed && world == this.world && connection == this.connection
                && Objects.equals(dimension, this.dimension) && Objects.equals(goliath, this.goliath)) {
            return false;
        }
        placed = true;
        this.world = world;
        this.connection = connection;
        this.dimension = dimension;
        this.goliath = goliath;
        return true;
    }
}
