/*
 * Registers six feature modules (emote sounds, swing animation, menu skin and three HUDs) with the
 * module manager when the client initialises, then loads the saved configuration.
 */
package com.renvivio.client.extras;

import com.renvivio.client.config.ConfigManager;
import com.renvivio.client.extras.hud.KeystrokesHudModule;
import com.renvivio.client.extras.hud.SpotifyHudModule;
import com.renvivio.client.extras.hud.StaffHudModule;
import com.renvivio.client.module.ModuleManager;

import net.fabricmc.api.ClientModInitializer;

public class ExtrasInit implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ModuleManager.register(new EmoteSoundsModule());
        ModuleManager.register(new SwingAnimationModule());
        ModuleManager.register(new TitleSkinModule());
        ModuleManager.register(new SpotifyHudModule());
        ModuleManager.register(new StaffHudModule());
        ModuleManager.register(new KeystrokesHudModule());
        // Loading comes after every register call, so each of these six modules is already
        // registered when the saved configuration is read.
        ConfigManager.load();
    }
}
