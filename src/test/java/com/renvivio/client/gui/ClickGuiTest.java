package com.renvivio.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvivio.client.Kid21Client;
import com.renvivio.client.StandIn;
import com.renvivio.client.config.ConfigManager;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.setting.ModeSetting;
import com.renvivio.client.module.setting.NumberSetting;
import com.renvivio.client.module.setting.StringSetting;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_11910;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ClickGuiTest {
    private final class_310 client = class_310.method_1551();
    private SimpleClickGui gui;

    @Test
    void theGuiTogglesEditsSearchesAndSavesOnClose() throws Exception {
        StandIn.world();
        Kid21Client.onKey(GLFW.GLFW_KEY_RIGHT_SHIFT, GLFW.GLFW_PRESS);
        gui = (SimpleClickGui) client.field_1755;
        gui.field_22787 = client;
        gui.field_22789 = 427;
        gui.field_22790 = 240;
        Thread.sleep(250); // the opening animation has run
        Module place = StandIn.module("Fast Place");
        Module aura = StandIn.module("KillAura");
        boolean wasOn = place.isEnabled();

        click(row(place), 0);
        assertEquals(!wasOn, place.isEnabled());

        // Right-click opens the settings: the slider follows a drag, the mode chip cycles.
        click(row(aura), 1);
        NumberSetting range = StandIn.setting(aura, "Targeting Range");
        SimpleClickGui.Hit slider = hit(SimpleClickGui.Kind.NUM, range.getName());
        press(slider.x() + 1, slider.y() + slider.h() / 2, 0);
        gui.method_25403(new class_11909(slider.x() + slider.w(), slider.y() + slider.h() / 2, new class_11910(0, 0)), 1, 0);
        gui.method_25406(new class_11909(0, 0, new class_11910(0, 0)));
        assertEquals(10.0, range.get());
        ModeSetting priority = StandIn.setting(aura, "Target Priority");
        click(hit(SimpleClickGui.Kind.MODE, priority.getName()), 0);
        assertEquals("Health", priority.get());

        // Search reaches a module no category tab shows; its text field takes typing and Backspace.
        gui.method_25404(new class_11908(GLFW.GLFW_KEY_K, 0, GLFW.GLFW_MOD_CONTROL));
        type("config");
        Module sharing = StandIn.module("Config Sharing");
        click(row(sharing), 1);
        StringSetting names = StandIn.setting(sharing, "New Profile Name");
        click(hit(SimpleClickGui.Kind.STRING, names.getName()), 0);
        type("Bob!");
        gui.method_25404(new class_11908(GLFW.GLFW_KEY_BACKSPACE, 0, 0));
        gui.method_25404(new class_11908(GLFW.GLFW_KEY_ENTER, 0, 0));
        assertEquals("Bob", names.get());

        // A click outside the window closes it; the finished close saves and clears the screen.
        press(2, 2, 0);
        Thread.sleep(200);
        gui.method_25394(new class_332(), 0, 0, 0);
        assertNull(client.field_1755);
        JsonObject modules = JsonParser.parseString(Files.readString(ConfigManager.dir().resolve("config.json")))
                .getAsJsonObject().getAsJsonObject("modules");
        assertEquals(!wasOn, modules.getAsJsonObject("Fast Place").get("enabled").getAsBoolean());
        assertEquals(10.0, modules.getAsJsonObject("KillAura").getAsJsonObject("settings").get("Targeting Range").getAsDouble());
        assertEquals("Bob", modules.getAsJsonObject("Config Sharing").getAsJsonObject("settings").get("New Profile Name").getAsString());

        place.setEnabled(wasOn);
        range.reset();
        priority.reset();
        names.reset();
    }

    private void type(String text) {
        text.codePoints().forEach(c -> gui.method_25400(new class_11905(c)));
    }

    private SimpleClickGui.Hit row(Module module) {
        for (SimpleClickGui.Hit h : hits()) if (h.kind() == SimpleClickGui.Kind.ROW && h.module() == module) return h;
        throw new AssertionError("no card for " + module.getName());
    }

    private SimpleClickGui.Hit hit(SimpleClickGui.Kind kind, String setting) {
        for (SimpleClickGui.Hit h : hits()) if (h.kind() == kind && h.setting() != null && h.setting().getName().equals(setting)) return h;
        throw new AssertionError("no " + kind + " row for " + setting);
    }

    /** The layout of a fresh frame, as the screen's clicks test against it. */
    @SuppressWarnings("unchecked")
    private List<SimpleClickGui.Hit> hits() {
        gui.method_25394(new class_332(), 0, 0, 0);
        try {
            Field f = SimpleClickGui.class.getDeclaredField("hits");
            f.setAccessible(true);
            return (List<SimpleClickGui.Hit>) f.get(gui);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void click(SimpleClickGui.Hit h, int button) {
        press(h.x() + h.w() / 2, h.y() + h.h() / 2, button);
    }

    private void press(float x, float y, int button) {
        float s = GuiTheme.scale;
        gui.method_25402(new class_11909(x * s, y * s, new class_11910(button, 0)), false);
    }
}
