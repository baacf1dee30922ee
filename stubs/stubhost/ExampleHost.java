package stubhost;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvivio.client.config.ConfigManager;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.ModuleManager;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * The example host: does Fabric Loader's part for a run on the stand-in. Reads fabric.mod.json from
 * the class path, runs the client entrypoints in their listed order, fires CLIENT_STARTED, runs client
 * ticks at the game's 20 per second (args[0], default 40), draws the HUD elements after each tick, and
 * fires CLIENT_STOPPING. The config folder is the system property kid21.configDir (default run/config).
 */
public final class ExampleHost {
    /** Fabric Loader's start: the client entrypoints of fabric.mod.json in their order, then CLIENT_STARTED. */
    public static JsonObject start(class_310 client, boolean verbose) throws Exception {
        JsonObject mod;
        try (Reader in = new InputStreamReader(ExampleHost.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(in).getAsJsonObject();
        }
        if (verbose) System.out.println("mod " + mod.get("id").getAsString() + " " + mod.get("version").getAsString());
        for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            String name = entry.getAsString();
            ((ClientModInitializer) Class.forName(name).getDeclaredConstructor().newInstance()).onInitializeClient();
            if (verbose) System.out.println("entrypoint " + name + ": modules registered so far " + ModuleManager.all().size());
        }
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(client);
        return mod;
    }

    public static void main(String[] args) throws Exception {
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 40;
        class_310 client = class_310.method_1551();
        start(client, true);
        class_332 hud = new class_332();
        class_9779 tickCounter = new class_9779();
        for (int i = 0; i < ticks; i++) {
            ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(client);
            if (client.field_1724 != null) client.field_1724.field_6012++;
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            HudElementRegistry.renderAll(hud, tickCounter);
            Thread.sleep(50);
        }
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);

        System.out.println("ran " + ticks + " client ticks; HUD elements " + HudElementRegistry.ELEMENTS.keySet()
                + " drew " + hud.calls.size() + " times");
        System.out.println("modules registered: " + ModuleManager.all().size());
        for (Module m : ModuleManager.all()) {
            System.out.println("  " + m.getCategory() + " " + m.getName() + (m.isEnabled() ? " (on)" : ""));
        }
        Path config = ConfigManager.dir().resolve("config.json").toAbsolutePath();
        System.out.println(Files.exists(config)
                ? "config file written: " + config + " (" + Files.size(config) + " bytes)"
                : "config file not written (nothing changed): " + config);
    }
}
