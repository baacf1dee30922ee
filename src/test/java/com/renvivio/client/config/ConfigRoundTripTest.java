package com.renvivio.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvivio.client.StandIn;
import com.renvivio.client.gui.GuiTheme;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.setting.BooleanSetting;
import com.renvivio.client.module.setting.ModeSetting;
import com.renvivio.client.module.setting.NumberSetting;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

class ConfigRoundTripTest {

    private static Path file() {
        return ConfigManager.dir().resolve("config.json");
    }

    @Test
    void savedStateComesBackOnLoad() {
        StandIn.world();
        Module mace = StandIn.module("Mace");
        NumberSetting fall = StandIn.setting(mace, "Min Fall");
        BooleanSetting breach = StandIn.setting(mace, "Breach Swap");
        ModeSetting pick = StandIn.setting(mace, "Pick");
        mace.setEnabled(true);
        fall.set(fall.getMax());
        breach.toggle();
        pick.cycle(true);
        mace.bind.set(77);
        GuiTheme.set(GuiTheme.Slot.ACCENT, 0xFF123456);
        ConfigManager.save();
        String saved = pick.get();
        boolean breachSaved = breach.isOn();

        mace.setEnabled(false);
        fall.reset();
        breach.toggle();
        pick.cycle(true);
        mace.bind.set(-1);
        GuiTheme.reset(GuiTheme.Slot.ACCENT);
        ConfigManager.load();

        assertTrue(mace.isEnabled());
        assertEquals(fall.getMax(), fall.get());
        assertEquals(breachSaved, breach.isOn());
        assertEquals(saved, pick.get());
        assertEquals(77, mace.bind.get());
        assertEquals(0xFF123456, GuiTheme.get(GuiTheme.Slot.ACCENT));

        mace.setEnabled(false);
        for (var s : mace.getSettings()) s.reset();
        GuiTheme.reset(GuiTheme.Slot.ACCENT);
        ConfigManager.save();
    }

    @Test
    void aFacetThatKeepsNoStateAndSessionOnlyOptionsAreNotWritten() throws Exception {
        class_310 client = class_310.method_1551();
        StandIn.world();
        client.field_1724 = null; // no world: switching Area Miner on does not start it
        Module miner = StandIn.module("Area Miner");
        Module bypass = StandIn.module("Player Bypass");
        BooleanSetting rtp = StandIn.setting(bypass, "Auto RTP");
        miner.setEnabled(true);
        rtp.toggle();
        try {
            ConfigManager.save();
            JsonObject modules = JsonParser.parseString(Files.readString(file())).getAsJsonObject().getAsJsonObject("modules");
            assertFalse(modules.getAsJsonObject("Area Miner").get("enabled").getAsBoolean());
            JsonObject bypassSettings = modules.getAsJsonObject("Player Bypass").getAsJsonObject("settings");
            assertFalse(bypassSettings.has(rtp.getKey()));
            assertTrue(bypassSettings.has(StandIn.setting(bypass, "RTP Command").getKey()));
        } finally {
            miner.setEnabled(false);
            rtp.reset();
        }
    }

    @Test
    void aChangeIsSavedByTheClientTickASecondLater() throws Exception {
        StandIn.world();
        ConfigManager.save();
        Module fov = StandIn.module("Custom FOV");
        NumberSetting value = StandIn.setting(fov, "FOV");
        value.set(123.0);
        StandIn.tick();
        assertFalse(Files.readString(file()).contains("\"FOV\": 123.0"));
        Thread.sleep(1100);
        StandIn.tick();
        assertTrue(Files.readString(file()).contains("\"FOV\": 123.0"));
        value.reset();
        ConfigManager.save();
    }
}
