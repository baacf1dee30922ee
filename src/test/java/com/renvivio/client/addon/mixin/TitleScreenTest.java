package com.renvivio.client.addon.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.renvivio.client.StandIn;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The title screen's render hooks, run on a stand-in screen as the mixins would run them. */
class TitleScreenTest {
    private static class_339 button(String text, int x, int y) {
        class_339 b = new class_339();
        b.message = class_2561.method_43470(text);
        b.x = x;
        b.y = y;
        b.width = 98;
        return b;
    }

    private static void run(class_437 screen, Class<?> mixin, String hook, Object... args) throws Exception {
        for (Method m : mixin.getDeclaredMethods()) {
            if (m.getName().equals(hook)) {
                m.setAccessible(true);
                m.invoke(screen, args);
                return;
            }
        }
        throw new NoSuchMethodException(hook);
    }

    @Test
    void realmsAndTheMojangButtonGoAndTheSceneReplacesThePanorama() throws Exception {
        StandIn.started();
        class_2561 title = class_2561.method_43470("Title");
        class_437 screen = new TitleScreenMixin(title) { };
        class_339 realms = button("Realms", 100, 50);
        ((net.minecraft.class_5250) realms.message).content = new class_2588("menu.online");
        class_339 options = button("Options", 204, 50);
        class_339 copyright = button("Copyright Mojang AB. Do not distribute!", 300, 230);
        screen.children.addAll(List.of(realms, options, copyright));
        class_332 g = new class_332();
        CallbackInfo ci = new CallbackInfo("method_25394", false);

        run(screen, TitleScreenMixin.class, "kid21$noRealms", g, 0, 0, 0f, ci);
        // Both mixins apply to the one title screen; here each runs on a stand-in of its own.
        class_437 sameScreen = new TitleVersionMixin(title) { };
        sameScreen.children.addAll(screen.children);
        run(sameScreen, TitleVersionMixin.class, "kid21$noCopyright", g, 0, 0, 0f, ci);
        assertEquals(List.of(options), sameScreen.children);
        // Options takes over Realms' place and keeps its right edge.
        assertEquals(100, options.x);
        assertEquals(202, options.width);

        boolean[] panorama = {false};
        Operation<Void> original = args -> { panorama[0] = true; return null; };
        run(screen, TitleScreenMixin.class, "kid21$scene", (class_442) null, g, 0f, original);
        assertFalse(panorama[0]);
        assertTrue(g.fills.size() > 20, "the animated 21 scene");
    }
}
