package com.renvivio.client.scan.support;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2818;
import net.minecraft.class_638;

import org.junit.jupiter.api.Test;

class WorldToolsTest {
    @Test
    void answersFromTheClientWorldsChunksAndDimension() {
        class_638 world = new class_638();
        class_2818 chunk = new class_2818();
        chunk.pos = new class_1923(-3, 7);
        world.putChunk(chunk);
        assertTrue(WorldTools.isLoaded(world, -3, 7));
        assertFalse(WorldTools.isLoaded(world, 7, -3));
        assertTrue(WorldTools.isOverworld(world));
        world.key = class_1937.field_25180;
        assertFalse(WorldTools.isOverworld(world));
    }
}
