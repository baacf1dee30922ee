package com.renvivio.client.module.modules;

import com.renvivio.client.module.Category;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.ModuleManager;
import com.renvivio.client.module.setting.NumberSetting;

public class CustomFovModule extends Module {
    private final NumberSetting fov = add(new NumberSetting("FOV", 90, 30, 150, 1));

    public CustomFovModule() {
        super("Custom FOV", "Set your field of view to any value", Category.RENDER);
    }

    public float getFov() { return fov.getFloat(); }

    public static CustomFovModule active() {
        return ModuleManager.byName("Custom FOV") instanceof CustomFovModule m && m.isEnabled() ? m : null;
    }
}
