package com.renvivio.client.scan.facet.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.renvivio.client.scan.Rig;
import com.renvivio.client.scan.hook.VanillaNameTagHook;
import com.renvivio.client.scan.signal.kind.Draw2D;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_742;
import net.minecraft.class_757;

import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Nametags draws a panel for a player in view, with ping, health and distance, and hides the vanilla label. */
class NameTagFacetTest {

    @AfterEach
    void off() {
        Rig.off();
    }

    static boolean vanillaLabel(class_1309 entity) throws Exception {
        Method hook = VanillaNameTagHook.class.getDeclaredMethod("kid21$hideVanillaNameTag", class_1309.class, double.class, CallbackInfoReturnable.class);
        hook.setAccessible(true);
        CallbackInfoReturnable<Boolean> cir = new CallbackInfoReturnable<>("method_4055", true, true);
        hook.invoke(new VanillaNameTagHook() {}, entity, 25.0, cir);
        return cir.getReturnValue();
    }

    @Test
    void drawsATagForAPlayerInViewAndHidesTheVanillaOne() throws Exception {
        class_310 mc = Rig.client();
        mc.field_1773 = new class_757();
        mc.field_1773.camera.ready = true;
        mc.field_1773.camera.pos = mc.field_1724.method_33571();
        mc.field_1773.camera.look = new Vector3f(0, 0, 1);
        class_742 alex = new class_742();
        alex.profile = new GameProfile(UUID.randomUUID(), "Alex");
        alex.at(0.5, 64, 6.5);
        alex.health = 15;
        mc.field_1687.add(alex);
        mc.networkHandler.addPlayer(alex.profile).latency = 42;
        assertTrue(vanillaLabel(alex));
        Rig.on(NameTagFacet.class);

        class_332 context = new class_332();
        Draw2D.dispatch(context, 1f);
        List<String> texts = context.texts.stream().map(class_332.DrawnText::text).toList();
        assertTrue(texts.containsAll(List.of("Alex", "42ms", "15", "6m")), texts.toString());
        assertFalse(vanillaLabel(alex));
        assertTrue(vanillaLabel(new net.minecraft.class_1309()));

        // Behind the camera: no tag.
        alex.at(0.5, 64, -6.5);
        class_332 behind = new class_332();
        Draw2D.dispatch(behind, 1f);
        assertEquals(List.of(), behind.texts);
    }
}
