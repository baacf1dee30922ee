/*
 * Drives CameraMixin and LookMixin directly through reflection to check how a running emote
 * changes the camera. view calls a yaw or pitch handler on one shared CameraMixin whose two
 * overridden methods do nothing. mouse calls the look handler with an Operation that records
 * whether the turn was passed on. The test starts FLOSS, reads the view, turns the mouse, reads
 * again and stops. The AfterEach stop keeps EmotePlayer state from reaching later tests, and
 * FreecamTest reuses both helpers.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.renvivio.client.StandIn;
import com.renvivio.client.addon.mixin.CameraMixin;
import com.renvivio.client.addon.mixin.LookMixin;

import java.lang.reflect.Method;

import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The emote orbit as the camera hook shows it and the mouse hook turns it while a dance runs. */
class EmoteCameraTest {
    /**
     * The empty overrides let the handlers be invoked on a plain instance; nothing the hooks pass
     * to these two methods is recorded.
     */
    private static final CameraMixin camera = new CameraMixin() {
        @Override protected void method_19325(float yaw, float pitch) { }
        @Override protected void method_19327(double x, double y, double z) { }
    };

    @AfterEach
    void stop() {
        EmotePlayer.stop();
    }

    /** What the camera's update reads for the entity's yaw or pitch, as CameraMixin hands it on. */
    static float view(String handler, float entity) throws Exception {
        // The handler is looked up by its exact name and a single float parameter, so a renamed
        // hook fails here with NoSuchMethodException.
        Method m = CameraMixin.class.getDeclaredMethod(handler, float.class);
        m.setAccessible(true);
        return (float) m.invoke(camera, entity);
    }

    /** A mouse turn as LookMixin routes it; true when it reached the player. */
    static boolean mouse(class_746 player, double dx, double dy) throws Exception {
        boolean[] reached = {false};
        // The lambda takes the place of the wrapped call and only flips reached, so true means
        // LookMixin let the turn through to the player.
        Operation<Void> turnPlayer = args -> { reached[0] = true; return null; };
        Method m = LookMixin.class.getDeclaredMethod("kid21$cameraTurn", class_746.class, double.class, double.class, Operation.class);
        m.setAccessible(true);
        m.invoke(new LookMixin() { }, player, dx, dy, turnPlayer);
        return reached[0];
    }

    @Test
    void frontViewFacesThePlayerAndTheMouseOrbits() throws Exception {
        class_746 player = StandIn.world();
        player.yaw = 30f;
        player.pitch = -10f;

        EmotePlayer.start(Emote.FLOSS, 1f, true);
        // In the front view the entity yaw 30 reads as 30 + 180 = 210, and pitch -10 is not passed
        // through but read as 15.
        assertEquals(210f, view("kid21$viewYaw", 30f));
        assertEquals(15f, view("kid21$viewPitch", -10f));

        // The 100, 1000 turn is kept from the player; the orbit yaw rises by 15 to 225, and pitch
        // ends at 90 for this large dy.
        assertFalse(mouse(player, 100, 1000));
        assertEquals(225f, view("kid21$viewYaw", 30f), 1e-4f);
        assertEquals(90f, view("kid21$viewPitch", -10f));
        // Once stopped, the handler returns the entity's own yaw of 30 again.
        EmotePlayer.stop();
        assertEquals(30f, view("kid21$viewYaw", 30f));
    }
}
