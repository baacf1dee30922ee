package unnamed;

import com.renvivio.client.Kid21Client;
import com.renvivio.client.extras.ExtrasInit;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.ModuleManager;
import com.renvivio.client.module.setting.Setting;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;

/** The mod started once on the stand-in, as fabric.mod.json lists its entrypoints, for the job tests. */
public final class StartedClient {
    private StartedClient() {}

    public static synchronized class_310 client() {
        class_310 client = class_310.method_1551();
        if (ModuleManager.byName("Zoom") != null) return client;
        try {
            if (System.getProperty("kid21.configDir") == null) {
                System.setProperty("kid21.configDir", Files.createTempDirectory("kid21-config").toString());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        new Kid21Client().onInitializeClient();
        new ExtrasInit().onInitializeClient();
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(client);
        return client;
    }

    /** One client tick as the host runs it. */
    public static void tick() {
        class_310 client = client();
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(client);
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    @SuppressWarnings("unchecked")
    public static <M extends Module> M module(String name) {
        client();
        return (M) ModuleManager.byName(name);
    }

    @SuppressWarnings("unchecked")
    public static <S extends Setting<?>> S setting(Module module, String name) {
        for (Setting<?> s : module.getSettings()) if (s.getName().equals(name)) return (S) s;
        throw new IllegalArgumentException(name);
    }
}
