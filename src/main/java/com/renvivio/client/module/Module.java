package com.renvivio.client.module;

import com.renvivio.client.config.ConfigManager;
import com.renvivio.client.module.setting.KeySetting;
import com.renvivio.client.module.setting.Setting;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_310;

/**
 * Base class for every feature. Subclass this, register the instance in
 * {@link ModuleManager#init()}, and add its settings with {@link #add(Setting)}.
 */
public abstract class Module {

	private final String name;
	private final String description;
	private final Category category;
	private final boolean toggleable;
	private boolean enabled;

	private final List<Setting<?>> settings = new ArrayList<>();
	/** Every toggleable module gets a rebindable key; NONE means unbound. */
	public final KeySetting bind = new KeySetting("Keybind", KeySetting.NONE);

	public Module(String name, String description, Category category) {
		this(name, description, category, true);
	}

	public Module(String name, String description, Category category, boolean toggleable) {
		this.name = name;
		this.description = description;
		this.category = category;
		this.toggleable = toggleable;
	}

	protected static class_310 mc() {
		return class_310.method_1551();
	}

	// ----- settings -----

	/** Registers a setting for this module and returns it. */
	protected <S extends Setting<?>> S add(S setting) {
		settings.add(setting);
		return setting;
	}

	void finishSettings() {
		if (toggleable) settings.add(bind);
	}

	public List<Setting<?>> getSettings() {
		return Collections.unmodifiableList(settings);
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public Category getCategory() {
		return category;
	}

	public boolean isToggleable() {
		return toggleable;
	}

	// ----- state -----

	/** Non-toggleable modules are always on and cannot be switched off. */
	public boolean isEnabled() {
		return !toggleable || enabled;
	}

	public void toggle() {
		setEnabled(!enabled);
	}

	public void setEnabled(boolean value) {
		if (!toggleable || value == enabled) return;
		enabled = value;
		if (value) onEnable(); else onDisable();
		ConfigManager.markDirty();
	}

	public void toggleFromKey() {
		toggle();
	}

	/** Sets the state without firing the enable/disable hooks or marking the config dirty. */
	public void setEnabledSilently(boolean value) {
		enabled = toggleable && value;
	}

	// ----- lifecycle hooks (override what you need) -----

	public void onEnable() {}

	public void onDisable() {}

	/** Called once per client tick while enabled. */
	public void onTick(class_310 client) {}

	/** Key events while enabled. */
	public void onKeyEvent(int keyCode, int action) {}

	/** Called when the player attacks an entity while enabled. */
	public void onAttack(class_1657 player, class_1297 target) {}

	/** Called with the ids of entities the server removed, while enabled. */
	public void onEntitiesDestroyed(IntList ids) {}
}
