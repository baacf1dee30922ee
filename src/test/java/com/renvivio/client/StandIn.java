package com.renvivio.client;

import com.renvivio.client.module.Module;
import com.renvivio.client.module.ModuleManager;
import com.renvivio.client.module.setting.Setting;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_636;
import net.minecraft.class_638;
import net.minecraft.class_746;

import stubhost.ExampleHost;

/** The mod started once on the stand-in as fabric.mod.json lists it, and a fresh stand-in world per test. */
public final class StandIn {
    private StandIn() {}

    public static synchronized class_310 started() {
        class_310 client = class_310.method_1551();
        if (ModuleManager.byName("Motion Blur") != null) return client;
        try {
            if (System.getProperty("kid21.configDir") == null) {
                System.setProperty("kid21.configDir", Files.createTempDirectory("kid21-config").toString());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try {
            ExampleHost.start(client, false);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return client;
    }

    /** A fresh world with the player at (0.5, 64, 0.5) looking south, no screen open. */
    public static class_746 world() {
        class_310 client = started();
        client.field_1687 = new class_638();
        class_746 player = new class_746();
        player.at(0.5, 64, 0.5);
        client.field_1687.add(player);
        client.field_1724 = player;
        client.field_1761 = new class_636();
        client.networkHandler = new class_634();
        player.field_3944 = client.networkHandler;
        client.field_1755 = null;
        client.field_1765 = null;
        return player;
    }

    /** One client tick as the host runs it: the player ages, then the mod's end-of-tick work. */
    public static void tick() {
        class_310 client = started();
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(client);
        if (client.field_1724 != null) client.field_1724.field_6012++;
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    @SuppressWarnings("unchecked")
    public static <M extends Module> M module(String name) {
        started();
        return (M) ModuleManager.byName(name);
    }

    private static Module enabled;

    /** Switches a module on as its GUI card does; {@link #disableEnabled} switches it off again. */
    @SuppressWarnings("unchecked")
    public static <M extends Module> M enable(String name) {
        enabled = module(name);
        enabled.setEnabled(true);
        return (M) enabled;
    }

    /** Switches off the module {@link #enable} last switched on, if any. */
    public static void disableEnabled() {
        if (enabled != null) enabled.setEnabled(false);
        enabled = null;
    }

    @SuppressWarnings("unchecked")
    public static <S extends Setting<?>> S setting(Module module, String name) {
        for (Setting<?> s : module.getSettings()) if (s.getName().equals(name)) return (S) s;
        throw new IllegalArgumentException(name);
    }
}
