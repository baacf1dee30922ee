package com.renvivio.client.extras.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.renvivio.client.StandIn.module;
import static com.renvivio.client.StandIn.setting;

import com.mojang.authlib.GameProfile;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.setting.BooleanSetting;
import com.renvivio.client.module.setting.ModeSetting;
import com.renvivio.client.module.setting.NumberSetting;

import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_634;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.renvivio.client.StandIn;

class HudJobsTest {
    private static class_332 drawHuds() {
        class_310 client = StandIn.started();
        client.field_1772 = new class_327();
        class_332 g = new class_332();
        HudManager.renderHud(g);
        return g;
    }

    private static class_332.DrawnText text(class_332 g, String s) {
        return g.texts.stream().filter(t -> s.equals(t.text())).findFirst().orElseThrow(() -> new AssertionError(s + " in " + g.texts));
    }

    @BeforeAll
    static void joinServerWithAnAdminInTheTabList() {
        // Staff Online rescans the tab list at most once a second, so the server is joined before any draw.
        class_634 net = new class_634();
        net.addPlayer(new GameProfile(UUID.randomUUID(), "Steve")).displayName = class_2561.method_43470("§c[Admin] Steve");
        net.addPlayer(new GameProfile(UUID.randomUUID(), "Alex"));
        StandIn.started().networkHandler = net;
    }

    @AfterAll
    static void leave() {
        StandIn.started().networkHandler = null;
    }

    @Test
    void spotifyStaffAndKeystrokeHudsDrawTheirText() {
        ((BooleanSetting) setting(module("Spotify HUD"), "Hide When Idle")).set(false);
        ((ModeSetting) setting(module("Creamy Keys"), "Flavour")).set("Latte");

        class_332 g = drawHuds();
        text(g, "Windows only");                       // Spotify reads the desktop app on Windows only
        text(g, "Staff Online · 1");
        assertEquals(0xFF5555, text(g, "[Admin] ").color() & 0xFFFFFF);      // admin red
        text(g, "Steve");
        // Creamy Keys: the keycap label in the flavour's text colour, the CPS in its pressed-text colour.
        assertEquals(0x6B4A35, text(g, "W").color() & 0xFFFFFF);
        assertEquals(0xFFF6EC, text(g, "0 CPS").color() & 0xFFFFFF);
    }

    @Test
    void editorDragMovesAHudAndStoresItsPlace() {
        Module spotify = module("Spotify HUD");
        NumberSetting x = setting(spotify, "HUD X"), y = setting(spotify, "HUD Y");
        x.set(0.0);
        y.set(0.0);
        class_332 g = new class_332();
        StandIn.started().field_1772 = new class_327();
        HudManager.renderEditor(g);
        text(g, "Drag the outlined HUD boxes to move them");
        // The stand-in window is 427x240 scaled; the 172x48 panel sits at the top left.
        assertTrue(HudManager.press(5, 5, 0));
        HudManager.drag(5 + 127.5, 5 + 96);
        assertTrue(HudManager.release());
        assertEquals(0.5, x.get(), 0.01);
        assertEquals(0.5, y.get(), 0.01);
        assertNotEquals(true, HudManager.release());
    }
}
