/*
 * Wires the client together. At start the module registry is set up, and at the end of every
 * client tick the modules run first and then the config manager. Key events arrive through onKey:
 * every event goes to the modules, and a press with no screen open also fires binds and opens the
 * click GUI on right shift.
 */
package com.renvivio.client;

import com.renvivio.client.config.ConfigManager;
import com.renvivio.client.gui.SimpleClickGui;
import com.renvivio.client.module.ModuleManager;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The start: registers the modules, ticks them and routes the game window's keys. */
public class Kid21Client implements ClientModInitializer {

	public static final Logger LOGGER = LoggerFactory.getLogger("kid21client");

	@Override
	public void onInitializeClient() {
		// Runs before the tick callback is registered, so the first tick already finds the modules
		// set up.
		ModuleManager.init();
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			ModuleManager.tick(client);
			ConfigManager.tick();
		});
	}

	/** A key event from the game window; {@code action} is GLFW's press, release or repeat. */
	public static void onKey(int keyCode, int action) {
		ModuleManager.keyEvent(keyCode, action);
		class_310 client = class_310.method_1551();
		// Binds and the GUI key act on a press only, and only while no screen is open.
		if (action != GLFW.GLFW_PRESS || client.field_1755 != null) return;
		ModuleManager.onKey(keyCode);
		if (keyCode == GLFW.GLFW_KEY_RIGHT_SHIFT) client.method_1507(new SimpleClickGui());
	}
}
