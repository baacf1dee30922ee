package com.renvivio.client.scan.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvivio.client.StandIn;
import com.renvivio.client.scan.signal.kind.NetInRaw;

import java.util.Set;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2673;
import net.minecraft.class_2678;

import org.junit.jupiter.api.Test;

class TileLeakWatchTest {
    @Test
    void rawPacketsFeedHintsAndAJoinStartsOver() {
        // The started mod feeds the watch every raw packet (EngineBridge.init).
        StandIn.started();
        TileLeakWatch.clear();
        class_2673 doorSound = new class_2673();
        doorSound.event = 1000;
        doorSound.pos = new class_2338(4, 20, -9);
        class_2673 heardEverywhere = new class_2673();
        heardEverywhere.event = 1000;
        heardEverywhere.pos = new class_2338(0, 0, 0);
        heardEverywhere.global = true;
        assertFalse(NetInRaw.dispatchSync(doorSound));
        NetInRaw.dispatchSync(heardEverywhere);

        TileLeakWatch.Entry entry = TileLeakWatch.view().get(new class_2338(4, 20, -9));
        assertEquals(class_2246.field_10200, entry.block());
        assertEquals(TileLeakWatch.Source.EVENT, entry.source());
        assertFalse(entry.real());
        assertEquals(Set.of(new class_2338(4, 20, -9)), TileLeakWatch.view().keySet());
        assertEquals(1, TileLeakWatch.count(TileLeakWatch.Source.EVENT));

        int generation = TileLeakWatch.generation();
        NetInRaw.dispatchSync(new class_2678(1, false, Set.of(), 20, 10, 10));
        assertTrue(TileLeakWatch.view().isEmpty());
        assertTrue(TileLeakWatch.generation() > generation);
    }
}
