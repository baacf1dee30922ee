package com.renvivio.client.module;

import com.renvivio.client.module.engine.EngineBridge;
import com.renvivio.client.module.modules.AimAssistModule;
import com.renvivio.client.module.modules.AnchorAuraModule;
import com.renvivio.client.module.modules.AnchorMacroModule;
import com.renvivio.client.module.modules.AutoInvTotemModule;
import com.renvivio.client.module.modules.CrystalAuraModule;
import com.renvivio.client.module.modules.CrystalMacroModule;
import com.renvivio.client.module.modules.CrystalOptimizerModule;
import com.renvivio.client.module.modules.CustomFovModule;
import com.renvivio.client.module.modules.FastPlaceModule;
import com.renvivio.client.module.modules.FastXpModule;
import com.renvivio.client.module.modules.KillAuraModule;
import com.renvivio.client.module.modules.MaceModule;
import com.renvivio.client.module.modules.MotionBlurModule;
import com.renvivio.client.module.modules.ShieldBreakerModule;
import com.renvivio.client.module.modules.SpearSwapModule;
import com.renvivio.client.module.modules.WTapModule;
import com.renvivio.client.module.setting.KeySetting;
import com.renvivio.client.module.setting.Setting;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_310;

import unnamed.ModuleBootstrap;

/** Holds all feature modules and owns their registration. */
public final class ModuleManager {

	private static final List<Module> MODULES = new ArrayList<>();

	private ModuleManager() {}

	/** Registers the built-in modules, then those supplied through the engine bridge. */
	public static void init() {
		register(new MotionBlurModule());
		register(new CustomFovModule());
		register(new AimAssistModule());
		register(new FastPlaceModule());
		register(new FastXpModule());
		register(new WTapModule());
		register(new KillAuraModule());
		register(new ShieldBreakerModule());
		register(new MaceModule());
		register(new SpearSwapModule());
		register(new CrystalOptimizerModule());
		register(new CrystalMacroModule());
		register(new CrystalAuraModule());
		register(new AnchorAuraModule());
		register(new AnchorMacroModule());
		register(new AutoInvTotemModule());

		EngineBridge.init(ModuleManager::register);

		ModuleBootstrap.registerAll();
	}

	public static void register(Module module) {
		module.finishSettings(); // appends the keybind setting for toggleable modules
		MODULES.add(module);
	}

	public static List<Module> all() {
		return Collections.unmodifiableList(MODULES);
	}

	public static List<Module> byCategory(Category category) {
		List<Module> list = new ArrayList<>();
		for (Module m : MODULES) if (m.getCategory() == category) list.add(m);
		return list;
	}

	public static Module byName(String name) {
		for (Module m : MODULES) if (m.getName().equalsIgnoreCase(name)) return m;
		return null;
	}

	// ----- dispatch -----

	public static void tick(class_310 client) {
		for (Module m : MODULES) if (m.isToggleable() && m.isEnabled()) m.onTick(client);
	}

	public static void keyEvent(int keyCode, int action) {
		for (Module m : MODULES) if (m.isToggleable() && m.isEnabled()) m.onKeyEvent(keyCode, action);
	}

	public static void onKey(int keyCode) {
		if (keyCode == KeySetting.NONE) return; // a key GLFW cannot name must not match the unbound modules
		for (Module m : MODULES) {
			if (m.isToggleable() && m.bind.get().intValue() == keyCode) m.toggleFromKey();
		}
	}

	public static void onAttack(class_1657 player, class_1297 target) {
		for (Module m : MODULES) if (m.isToggleable() && m.isEnabled()) m.onAttack(player, target);
	}

	public static void onEntitiesDestroyed(IntList ids) {
		for (Module m : MODULES) if (m.isToggleable() && m.isEnabled()) m.onEntitiesDestroyed(ids);
	}

	public static void resetAll() {
		for (Module m : MODULES) {
			m.setEnabled(false);
			for (Setting<?> s : m.getSettings()) if (s.isPersistent()) s.reset();
		}
	}
}
