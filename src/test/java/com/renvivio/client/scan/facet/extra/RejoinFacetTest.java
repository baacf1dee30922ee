package com.renvivio.client.scan.facet.extra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.renvivio.client.scan.Rig;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_412;
import net.minecraft.class_419;
import net.minecraft.class_4185;
import net.minecraft.class_642;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Auto Reconnect puts a counting button on the disconnect screen and connects again when it runs out. */
class RejoinFacetTest {

    @AfterEach
    void off() {
        Rig.off();
    }

    @Test
    void countsDownAndReconnectsButNotAfterABan() {
        class_310 mc = Rig.client();
        class_642 server = new class_642("Home", "127.0.0.1:25565");
        mc.serverEntry = server;
        Rig.on(RejoinFacet.class);
        Rig.tick(1);
        mc.field_1724 = null;
        mc.field_1687 = null;

        // A fresh disconnect screen takes up any hold-off left by Player Bypass's Auto Disconnect.
        ScreenEvents.AFTER_INIT.invoker().afterInit(mc, new class_419(class_2561.method_43470("Kicked")), 400, 300);
        class_419 lost = new class_419(class_2561.method_43470("Connection Lost"));
        ScreenEvents.AFTER_INIT.invoker().afterInit(mc, lost, 400, 300);
        class_4185 button = (class_4185) Screens.getButtons(lost).get(0);
        assertEquals("Reconnect (5.0)", button.method_25369().getString());
        assertEquals(240, button.method_46426());
        assertEquals(270, button.method_46427());
        for (int i = 0; i < 99; i++) ScreenEvents.afterTick(lost).invoker().afterTick(lost);
        assertEquals("Reconnect (0.1)", button.method_25369().getString());
        assertEquals(0, class_412.connects.size());
        ScreenEvents.afterTick(lost).invoker().afterTick(lost);
        assertEquals(1, class_412.connects.size());
        assertEquals("127.0.0.1:25565", class_412.connects.get(0)[0].toString());
        assertFalse(button.field_22763);

        class_419 banned = new class_419(class_2561.method_43470("You are banned from this server"));
        ScreenEvents.AFTER_INIT.invoker().afterInit(mc, banned, 400, 300);
        class_4185 manual = (class_4185) Screens.getButtons(banned).get(0);
        assertEquals("Reconnect", manual.method_25369().getString());
        for (int i = 0; i < 200; i++) ScreenEvents.afterTick(banned).invoker().afterTick(banned);
        assertEquals(1, class_412.connects.size());
        manual.method_25306();
        assertEquals(2, class_412.connects.size());
    }
}
