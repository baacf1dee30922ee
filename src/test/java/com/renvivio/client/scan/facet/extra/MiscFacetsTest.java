package com.renvivio.client.scan.facet.extra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvivio.client.scan.Rig;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Weather Notifier, Slow Swing and Fast Use, switched on through their modules. */
class MiscFacetsTest {

    @AfterEach
    void off() {
        Rig.off();
    }

    @Test
    void weatherNotifierToastsOnceRainHolds() {
        class_310 mc = Rig.client();
        Rig.on(WeatherAlertFacet.class);
        mc.field_1687.raining = true;
        Rig.tick(19);
        assertEquals(0, mc.toastManager.toasts.size());
        Rig.tick(1);
        assertInstanceOf(WeatherAlertFacet.WeatherToast.class, mc.toastManager.toasts.get(0));
        mc.field_1687.raining = false;
        Rig.tick(40);
        assertEquals(1, mc.toastManager.toasts.size());
    }

    @Test
    void slowSwingStretchesTheSwing() {
        Rig.client();
        SlowSwingFacet facet = Rig.on(SlowSwingFacet.class);
        assertTrue(facet.isEnabled());
        assertEquals(24, facet.getModifiedSwingDuration(6));
    }

    @Test
    void fastUseCapsTheUseCooldownWhileUseIsHeld() {
        class_310 mc = Rig.client();
        Rig.on(QuickUseFacet.class);
        mc.field_1724.inventory.method_5447(0, new class_1799(class_1802.field_8477));
        mc.field_1690.field_1904.method_23481(true);
        mc.field_1752 = 4;
        Rig.tick(1);
        assertEquals(1, mc.field_1752);
    }
}
