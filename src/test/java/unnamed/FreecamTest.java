/*
 * Exercises Freecam and Freelook through ticks, key events and the CameraMixin hooks.
 * standingPlayer takes the player from StandIn.world and resets its input to
 * class_10185.field_54098. cameraPos invokes the freecam view hook on a CameraMixin that captures
 * the position it sets. The AfterEach releases W and disables both modules so nothing carries into
 * the next test. The tests check that Freecam moves only the camera, that keep-walking turns
 * sideways velocity into input flags, and that Freelook turns the view while Left Alt is held.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvivio.client.Kid21Client;
import com.renvivio.client.StandIn;
import com.renvivio.client.addon.mixin.CameraMixin;
import com.renvivio.client.module.Module;

import java.lang.reflect.Method;

import net.minecraft.class_10185;
import net.minecraft.class_243;
import net.minecraft.class_315;
import net.minecraft.class_5498;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class FreecamTest {
    private static final Module freecam = StandIn.module("Freecam");
    private static final Module freelook = StandIn.module("Freelook");

    private static class_746 standingPlayer() {
        class_746 player = StandIn.world();              // at 0.5, 64, 0.5 facing south (+z)
        // The input is reset before each test, so the flag assertions only see what the modules
        // set on top of it.
        player.field_3913.field_54155 = class_10185.field_54098;
        return player;
    }

    /** Where CameraMixin places the camera at the end of the camera's update. */
    private static double[] cameraPos() throws Exception {
        double[] pos = new double[3];
        CameraMixin camera = new CameraMixin() {
            @Override protected void method_19325(float yaw, float pitch) { }
            // Only method_19327 records; pos ends up holding the last x, y, z the hook passes to
            // it.
            @Override protected void method_19327(double x, double y, double z) { pos[0] = x; pos[1] = y; pos[2] = z; }
        };
        Method m = CameraMixin.class.getDeclaredMethod("kid21$freecamView", CallbackInfo.class, float.class);
        m.setAccessible(true);
        // The hook receives a CallbackInfo named for method_19321 and the float argument 1.
        m.invoke(camera, new CallbackInfo("method_19321", false), 1f);
        return pos;
    }

    @AfterEach
    void off() {
        // Released first, otherwise a W press from one test would keep driving the next.
        StandIn.started().field_1690.field_1894.pressed = false;
        freecam.setEnabled(false);
        freelook.setEnabled(false);
    }

    @Test
    void freecamMovesTheCameraAndNotThePlayer() throws Exception {
        class_746 player = standingPlayer();
        class_315 options = StandIn.started().field_1690;
        freecam.setEnabled(true);
        // W is pressed only after this tick, so the camera moves for exactly the two ticks that
        // follow.
        StandIn.tick();                                   // the first tick detaches the camera
        options.field_1894.pressed = true;                // W
        StandIn.tick();
        StandIn.tick();
        // Two ticks at Speed 1, halved by Smooth: where CameraMixin places the camera.
        double[] camera = cameraPos();
        // z goes from the player's 0.5 to 1.5, one block over the two ticks; y stays at eye
        // height, and the player's own z is unchanged.
        assertEquals(1.5, camera[2], 1e-6);
        assertEquals(64 + player.eyeHeight, camera[1], 1e-5);
        assertEquals(0.5, player.z);
        // The input flag comp_3159 stays false, so the W press is kept from the body.
        assertFalse(player.field_3913.field_54155.comp_3159());
        freecam.setEnabled(false);
        // Disabling also clears the static instance.
        assertNull(FreecamModule.instance);
    }

    @Test
    void keepWalkingContinuesTheWayTheBodyWasMovingSideways() {
        class_746 player = standingPlayer();
        player.velocity = new class_243(-0.2, 0, 0);      // facing south, -x is to its right
        freecam.setEnabled(true);
        StandIn.tick();
        // After one tick with x velocity -0.2, the input has comp_3162 set and comp_3161 clear.
        assertTrue(player.field_3913.field_54155.comp_3162());
        assertFalse(player.field_3913.field_54155.comp_3161());
    }

    @Test
    void freelookTurnsAThirdPersonViewAndNotThePlayerWhileItsKeyIsHeld() throws Exception {
        class_746 player = standingPlayer();
        player.yaw = 30f;
        class_315 options = StandIn.started().field_1690;
        options.method_31043(class_5498.field_26664);
        freelook.setEnabled(true);
        // The Left Alt press makes Freelook active and switches the perspective option from
        // field_26664 to field_26665.
        Kid21Client.onKey(GLFW.GLFW_KEY_LEFT_ALT, GLFW.GLFW_PRESS);
        assertTrue(FreelookState.active());
        assertEquals(class_5498.field_26665, options.method_31044());
        assertFalse(EmoteCameraTest.mouse(player, 100, 1000));  // LookMixin turns the view, not the player
        // The same 100, 1000 mouse turn as in EmoteCameraTest gives yaw 30 + 15 = 45 and pitch 90
        // from 0, while player.yaw stays 30.
        assertEquals(45f, EmoteCameraTest.view("kid21$viewYaw", 30f), 1e-4f);
        assertEquals(90f, EmoteCameraTest.view("kid21$viewPitch", 0f));
        assertEquals(30f, player.yaw);
        // Releasing the key ends Freelook and puts the perspective back to the one set before the
        // press.
        Kid21Client.onKey(GLFW.GLFW_KEY_LEFT_ALT, GLFW.GLFW_RELEASE);
        assertFalse(FreelookState.active());
        assertEquals(class_5498.field_26664, options.method_31044());
    }
}
