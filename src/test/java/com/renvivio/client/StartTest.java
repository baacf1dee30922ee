package com.renvivio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renvivio.client.module.Module;
import com.renvivio.client.module.ModuleManager;
import com.renvivio.client.module.setting.NumberSetting;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

import stubhost.ExampleHost;

class StartTest {

    /** Runs in a class loader of its own, so the start is a first start whatever other tests did. */
    public static final class FirstStart implements Supplier<List<String>> {
        @Override public List<String> get() {
            try {
                ExampleHost.start(class_310.method_1551(), false);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            List<String> out = new ArrayList<>();
            for (Module m : ModuleManager.all()) out.add(m.getName() + (m.isEnabled() ? " on" : ""));
            NumberSetting delay = (NumberSetting) ModuleManager.byName("FastXP").getSettings().get(0);
            out.add("FastXP delay " + delay.getInt());
            return out;
        }
    }

    @Test
    void startRegistersEveryModuleThenLoadsTheConfig() throws Exception {
        Path dir = Files.createTempDirectory("kid21-start");
        Files.createDirectories(dir.resolve("21kid"));
        Files.writeString(dir.resolve("21kid/config.json"), """
                {"modules": {"FastXP": {"enabled": true, "settings": {"Delay": 3}},
                             "Creamy Keys": {"enabled": false}}}""");
        String before = System.setProperty("kid21.configDir", dir.toString());
        List<String> modules;
        try {
            @SuppressWarnings("unchecked")
            Supplier<List<String>> start = (Supplier<List<String>>) new Fresh(getClass().getClassLoader())
                    .loadClass(FirstStart.class.getName()).getDeclaredConstructor().newInstance();
            modules = start.get();
        } finally {
            if (before == null) System.clearProperty("kid21.configDir"); else System.setProperty("kid21.configDir", before);
        }
        assertEquals(List.of("Motion Blur", "Custom FOV", "Aim Assist", "Fast Place", "FastXP on", "W Tap", "KillAura",
                "Shield Breaker", "Mace", "Spear Swap", "Crystal Optimizer", "Crystal Macro", "Crystal Aura",
                "Anchor Aura", "Anchor Macro", "Auto Inv Totem"), modules.subList(0, 16));
        // ExtrasInit's modules come last, and the config was applied after them.
        assertEquals(List.of("Emote Sounds on", "Swing Animation on", "Menu Skin on", "Spotify HUD on", "Staff Online on",
                "Creamy Keys", "FastXP delay 3"), modules.subList(modules.size() - 7, modules.size()));
    }

    /** Defines the mod, the stand-in and this test's classes afresh; libraries come from the parent. */
    private static final class Fresh extends ClassLoader {
        private static final String[] OWN = {"com.renvivio.", "unnamed.", "net.minecraft.", "net.fabricmc.", "com.mojang.", "stubhost."};

        Fresh(ClassLoader parent) { super(parent); }

        @Override protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            synchronized (getClassLoadingLock(name)) {
                Class<?> c = findLoadedClass(name);
                if (c == null) {
                    for (String own : OWN) {
                        if (!name.startsWith(own)) continue;
                        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                            if (in == null) throw new ClassNotFoundException(name);
                            byte[] bytes = in.readAllBytes();
                            c = defineClass(name, bytes, 0, bytes.length);
                        } catch (IOException e) {
                            throw new ClassNotFoundException(name, e);
                        }
                    }
                }
                return c != null ? c : super.loadClass(name, resolve);
            }
        }
    }
}
