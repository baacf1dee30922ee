/*
 * Checks the render modules from two sides: Motion Blur and Custom FOV are run through their
 * settings against the renderer at field_1773, and the shipped resources are read back to prove
 * every post effect and font file names only files that exist. Custom FOV is reached by calling
 * the private mixin handler reflectively with a hand-built CallbackInfoReturnable, which plays the
 * part of the game's own getFov call. Each test resets the settings it changed, so their values do
 * not leak into later tests.
 */
package com.renvivio.client.module.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvivio.client.StandIn;
import com.renvivio.client.mixin.GameRendererMixin;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.setting.ModeSetting;
import com.renvivio.client.module.setting.NumberSetting;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4184;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

class RenderModulesTest {
    private final class_310 client = class_310.method_1551();

    @Test
    void motionBlurSetsItsPostEffectAndClearsItOnDisable() {
        StandIn.world();
        Module blur = StandIn.module("Motion Blur");
        ModeSetting strength = StandIn.setting(blur, "Strength");
        blur.setEnabled(true);
        // The post effect is applied on a tick, not at enable time, so a tick comes before each
        // check; the default strength gives motion_blur_medium.
        StandIn.tick();
        assertEquals(class_2960.method_60655("kid21client", "motion_blur_medium"), client.field_1773.method_62906());
        // Setting the mode to Heavy switches the effect to motion_blur_heavy on the next tick.
        strength.set("Heavy");
        StandIn.tick();
        assertEquals(class_2960.method_60655("kid21client", "motion_blur_heavy"), client.field_1773.method_62906());
        blur.setEnabled(false);
        // Disabling clears the effect at once, with no tick needed.
        assertNull(client.field_1773.method_62906());
        strength.reset();
    }

    @Test
    void everyPostEffectAndSmoothFontIsShippedWithWhatItNames() throws Exception {
        // Each of the five strengths must have a JSON post effect; every pass's fragment_shader
        // has its kid21client: namespace stripped to build the .fsh path under shaders.
        for (String strength : new String[]{"light", "medium", "strong", "heavy", "extreme"}) {
            JsonObject effect = json("/assets/kid21client/post_effect/motion_blur_" + strength + ".json");
            for (JsonElement pass : effect.getAsJsonArray("passes")) {
                String shader = pass.getAsJsonObject().get("fragment_shader").getAsString().replace("kid21client:", "");
                assertNotNull(resource("/assets/kid21client/shaders/" + shader + ".fsh"), shader);
            }
        }
        for (String font : new String[]{"smooth_o", "smooth_bold_o"}) {
            // Each font variant is checked at six oversample values; the first provider's
            // oversample must equal the number in the file name, and its file, with the namespace
            // stripped, must exist under font.
            for (int oversample : new int[]{1, 2, 3, 4, 6, 8}) {
                JsonObject provider = json("/assets/kid21client/font/" + font + oversample + ".json")
                        .getAsJsonArray("providers").get(0).getAsJsonObject();
                assertEquals(oversample, provider.get("oversample").getAsInt());
                assertNotNull(resource("/assets/kid21client/font/" + provider.get("file").getAsString().replace("kid21client:", "")));
            }
        }
    }

    @Test
    void customFovScalesTheGameFov() throws Exception {
        StandIn.world();
        Module fov = StandIn.module("Custom FOV");
        NumberSetting value = StandIn.setting(fov, "FOV");
        value.set(105.0);
        fov.setEnabled(true);
        try {
            // The game's 70 with a sprint widening to 77 becomes 105 scaled the same way.
            assertEquals(115.5f, getFov(77f), 1e-3);
            fov.setEnabled(false);
            // When disabled, the handler leaves the given 77 untouched.
            assertEquals(77f, getFov(77f));
        } finally {
            // Disabling again here keeps the module off even if an assertion fails before the
            // disable above.
            fov.setEnabled(false);
            value.reset();
        }
    }

    /** GameRenderer.getFov's return, as GameRendererMixin leaves it. */
    private static float getFov(float vanilla) throws Exception {
        // The callback is cancellable and starts with the game's value as its return value, so
        // getReturnValueF yields that value unchanged unless the handler sets a new one.
        CallbackInfoReturnable<Float> cir = new CallbackInfoReturnable<>("method_3196", true, vanilla);
        // The handler is private and looked up by name and exact parameter types; changing its
        // signature makes this lookup throw NoSuchMethodException.
        Method handler = GameRendererMixin.class.getDeclaredMethod("kid21$customFov",
                class_4184.class, float.class, boolean.class, CallbackInfoReturnable.class);
        handler.setAccessible(true);
        handler.invoke(new GameRendererMixin(), new class_4184(), 1f, true, cir);
        return cir.getReturnValueF();
    }

    /**
     * Returns null for a missing path instead of throwing; the callers turn that null into an
     * assertion failure.
     */
    private static InputStream resource(String path) {
        return RenderModulesTest.class.getResourceAsStream(path);
    }

    private static JsonObject json(String path) throws Exception {
        // The stream is closed by try-with-resources after parsing, and a missing file fails the
        // assertion with its path as the message.
        try (InputStream in = resource(path)) {
            assertNotNull(in, path);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
