package com.renvivio.client.scan.facet.extra;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renvivio.client.scan.Rig;

import java.util.List;

import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_5134;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Legit Auto Tool switches to the fastest hotbar tool while mining and gives the slot back after. */
class ToolPickFacetTest {

    @AfterEach
    void off() {
        Rig.off();
    }

    static class_1799 tool(String id, float speed, class_2680 suitable) {
        class_1799 stack = new class_1799(new class_1792(id));
        stack.miningSpeed = speed;
        if (suitable != null) stack.suitableFor.add(suitable);
        return stack;
    }

    @Test
    void picksTheFastestSuitableToolAndGivesTheSlotBack() {
        class_310 mc = Rig.client();
        mc.field_1724.attributes.put(class_5134.field_49076, 1.0);
        class_2680 stone = new class_2680(class_2246.field_10340);
        stone.hardness = 1.5f;
        stone.toolRequired = true;
        class_2338 pos = new class_2338(1, 64, 0);
        mc.field_1687.setBlockState(pos, stone);
        mc.field_1765 = new class_3965(new class_243(1, 64.5, 0.5), class_2350.field_11039, pos, false);
        class_1661 inv = mc.field_1724.inventory;
        // A faster shovel that is not suited to stone loses to the pickaxe: 8/1.5/100 against 4/1.5/30.
        List.of(tool("dirt", 1, null), tool("iron_shovel", 8, null), tool("stone_pickaxe", 4, stone))
                .forEach(t -> inv.method_5447(List.of("dirt", "iron_shovel", "stone_pickaxe").indexOf(t.item.id), t));
        Rig.on(ToolPickFacet.class);

        mc.field_1690.field_1886.method_23481(true);
        Rig.tick(2);
        assertEquals(0, inv.selectedSlot);
        Rig.tick(1);
        assertEquals(2, inv.selectedSlot);
        mc.field_1690.field_1886.method_23481(false);
        Rig.tick(2);
        assertEquals(2, inv.selectedSlot);
        Rig.tick(1);
        assertEquals(0, inv.selectedSlot);
        assertEquals(List.of(2, 0), inv.selectedSlotCalls);
    }
}
