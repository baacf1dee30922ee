/*
 * Tests Area Miner end to end. A StriderTest floor is given loaded chunks and three stone blocks,
 * the two corner options are set as text, and the facet is enabled. Each tick the test reads the
 * AttackBlock calls from field_1761 and turns every struck stone to air itself, so the facet sees
 * its progress. The other two tests call parts of the miner directly: the private toolFor through
 * reflection, and HandGear.toOffhand, checking the single click it sends.
 */
package com.renvivio.client.scan.assist.act;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvivio.client.scan.Rig;
import com.renvivio.client.scan.option.TextOption;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_636;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Area Miner turns to each block of its area, strikes it, and reports when the area is cleared. */
class AreaDigFacetTest {

    @AfterEach
    void off() {
        Rig.off();
    }

    @Test
    void minesTheAreaTopLayerFirstAndReports() {
        class_310 mc = Rig.client();
        class_638 world = StriderTest.floor();
        mc.field_1687 = world;
        world.add(mc.field_1724);
        // Chunk (0, 0) holds the player at x 0.5 and the whole area at x 2 to 3; chunk (-1, 0) is
        // marked loaded beside it.
        world.loadedChunks.add(class_1923.method_8331(0, 0));
        world.loadedChunks.add(class_1923.method_8331(-1, 0));
        // Corners 2 64 0 and 3 65 0 span a 2×1×2 box of four positions, but only three hold stone,
        // and the start message counts 3, so empty positions are not counted.
        List<class_2338> area = List.of(new class_2338(2, 64, 0), new class_2338(3, 64, 0), new class_2338(3, 65, 0));
        area.forEach(p -> world.setBlockState(p, StriderTest.STONE));

        class_1799 pick = new class_1799(new class_1792("iron_pickaxe"));
        pick.miningSpeed = 6;
        pick.suitableFor.add(StriderTest.STONE);
        // The pickaxe sits in hotbar slot 5, with speed 6 on stone and listed as suitable for it;
        // the last assertion shows the miner selected it.
        mc.field_1724.inventory.method_5447(5, pick);

        AreaDigFacet facet = Rig.facet(AreaDigFacet.class);
        Rig.<TextOption>option(facet, "corner-1").set("2 64 0");
        Rig.<TextOption>option(facet, "corner-2").set("3 65 0");
        Rig.on(AreaDigFacet.class);
        assertTrue(Rig.chat().contains("Mining 3 blocks between 2, 64, 0 and 3, 65, 0."), Rig.chat());

        // The stand-in server breaks a block as soon as it is struck.
        List<class_2338> struck = new ArrayList<>();
        // The loop ends once the facet disables itself, or after 600 ticks, so a miner that never
        // finishes fails the assertions instead of hanging.
        for (int tick = 0; tick < 600 && facet.isEnabled(); tick++) {
            Rig.tick(1);
            for (class_636.AttackBlock attack : mc.field_1761.calls(class_636.AttackBlock.class)) {
                // Only an attack on a block that is still solid is counted, so each block enters
                // struck once however many attacks it receives.
                if (!world.method_8320(attack.pos()).method_26215()) {
                    struck.add(attack.pos());
                    world.setBlockState(attack.pos(), net.minecraft.class_2246.field_10124.method_9564());
                }
            }
        }
        // Top layer first: (3, 65, 0) is the only stone at y 65, so it must be struck before
        // either block at y 64.
        assertEquals(new class_2338(3, 65, 0), struck.get(0));
        assertEquals(3, struck.size());
        assertFalse(facet.isEnabled());
        assertTrue(Rig.chat().contains("Area cleared, 3 blocks mined."), Rig.chat());
        assertFalse(mc.field_1724.swings.isEmpty());
        assertEquals(5, mc.field_1724.inventory.selectedSlot);
    }

    @Test
    @SuppressWarnings("unchecked")
    void withNoShardPickaxeTheBestOtherToolIsTaken() throws Exception {
        class_310 mc = Rig.client();
        class_1799 pick = new class_1799(new class_1792("iron_pickaxe"));
        pick.miningSpeed = 6;
        pick.suitableFor.add(StriderTest.STONE);
        mc.field_1724.inventory.method_5447(5, pick);
        Method toolFor = AreaDigFacet.class.getDeclaredMethod("toolFor", class_746.class, class_2680.class, boolean.class);
        toolFor.setAccessible(true);
        // toolFor is static, so it is invoked with a null receiver; it returns a predicate over
        // stacks, which here accepts the pickaxe and rejects the empty stack field_8037.
        Predicate<class_1799> wanted = (Predicate<class_1799>) toolFor.invoke(null, mc.field_1724, StriderTest.STONE, true);
        assertTrue(wanted.test(pick));
        assertFalse(wanted.test(class_1799.field_8037));
    }

    @Test
    void xpBottlesInTheHotbarAreSwappedIntoTheOffhand() {
        class_310 mc = Rig.client();
        mc.field_1724.inventory.method_5447(4, new class_1799(class_1802.field_8287, 16));
        // toOffhand returns true once it has found a matching stack and sent a single click, and
        // the selected slot stays at 0.
        assertTrue(HandGear.toOffhand(mc, mc.field_1724, s -> s.method_31574(class_1802.field_8287)));
        class_636.ClickSlot click = mc.field_1761.calls(class_636.ClickSlot.class).get(0);
        // Hotbar slot 4 is slot 40 of the player's screen; button 40 swaps it with the offhand.
        assertEquals(List.of(40, 40, class_1713.field_7791), List.of(click.slot(), click.button(), click.action()));
        assertEquals(0, mc.field_1724.inventory.selectedSlot);
    }
}
