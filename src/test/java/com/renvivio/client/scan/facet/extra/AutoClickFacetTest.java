/*
 * Tests Auto Clicker against the client's key bindings. attack binds field_1886 and field_1904 to
 * mouse buttons 0 and 1 and clears the shared keyPresses log; cps sets the left CPS range and the
 * randomisation; Rig.tick advances time at 20 ticks a second. The tests count the presses logged
 * on class_304 and, in the steady case, the down calls to setPressed on field_1886.
 */
package com.renvivio.client.scan.facet.extra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvivio.client.scan.Rig;
import com.renvivio.client.scan.option.AmountOption;

import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Auto Clicker presses the bound attack key at its CPS and clears the attack cooldown. */
class AutoClickFacetTest {

    @AfterEach
    void off() {
        Rig.off();
    }

    static class_304 attack(class_310 mc) {
        class_304 attack = mc.field_1690.field_1886;
        attack.boundKey = class_3675.class_307.field_1672.method_1447(0);
        mc.field_1690.field_1904.boundKey = class_3675.class_307.field_1672.method_1447(1);
        // keyPresses is static, so it is cleared to drop presses left from earlier tests.
        class_304.keyPresses.clear();
        return attack;
    }

    /**
     * The two CPS options are found by id and cast, while randomization is reached as a field of
     * the facet.
     */
    static void cps(AutoClickFacet facet, float min, float max, float randomization) {
        ((AmountOption) facet.settings().stream().filter(o -> o.id().equals("left-min-cps")).findFirst().orElseThrow()).set(min);
        ((AmountOption) facet.settings().stream().filter(o -> o.id().equals("left-max-cps")).findFirst().orElseThrow()).set(max);
        facet.randomization.set(randomization);
    }

    @Test
    void clicksTenTimesASecondAtASteadyTenCps() {
        class_310 mc = Rig.client();
        class_304 attack = attack(mc);
        AutoClickFacet facet = Rig.on(AutoClickFacet.class);
        cps(facet, 10, 10, 0);
        // field_1771 starts at 10 and must end at 0.
        mc.field_1771 = 10;
        Rig.tick(20);
        // 20 ticks are one second, so a steady 10 CPS gives exactly 10 presses.
        assertEquals(10, class_304.keyPresses.size());
        assertEquals(0, mc.field_1771);
        // Each press is held for half the 100 ms gap: down on the tick of the press, up on the next.
        assertEquals(20, attack.setPressedCalls.stream().filter(d -> d).count() * 2);
    }

    @Test
    void randomisedGapsStayWithinTheirBounds() {
        class_310 mc = Rig.client();
        attack(mc);
        AutoClickFacet facet = Rig.on(AutoClickFacet.class);
        cps(facet, 8, 12, 40);
        // 400 ticks at 20 a second are the 20 seconds used in the bounds below.
        Rig.tick(400);
        int presses = class_304.keyPresses.size();
        // 20 s between 8 and 12 CPS, each gap stretched by 0.6 to 2.2: at least 20*8/2.2, at most 20*12/0.6.
        assertTrue(presses >= 72 && presses <= 400, "presses " + presses);
        // Standing down when a screen opens.
        mc.field_1755 = new net.minecraft.class_437(net.minecraft.class_2561.method_43470("menu"));
        // With a screen open in field_1755, 40 more ticks add no press.
        Rig.tick(40);
        assertEquals(presses, class_304.keyPresses.size());
    }
}
