package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import net.minecraft.class_310;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The emote orbit that the camera hook shows and the mouse hook turns while a dance runs. */
class EmoteCameraTest {
    @AfterEach
    void stop() {
        EmotePlayer.stop();
        class_310.method_1551().field_1724 = null;
    }

    @Test
    void frontViewFacesThePlayerAndTheMouseOrbits() {
        class_746 player = new class_746();
        player.yaw = 30f;
        player.pitch = -10f;
        class_310.method_1551().field_1724 = player;

        EmotePlayer.start(Emote.FLOSS, 1f, true);
        assertEquals(210f, EmotePlayer.yaw);
        assertEquals(15f, EmotePlayer.pitch);

        EmotePlayer.rotateCamera(100, 1000);
        assertEquals(225f, EmotePlayer.yaw, 1e-4f);
        assertEquals(90f, EmotePlayer.pitch);
        // The player itself does not turn.
        assertEquals(30f, player.yaw);
        EmotePlayer.stop();
        assertFalse(EmotePlayer.active());
    }
}
