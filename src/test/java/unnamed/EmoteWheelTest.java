/*
 * Clicks the emote wheel once and follows the click through EmotePlayer, the perspective option
 * and EmoteSoundsModule. The wheel is sized 400x300, so its centre is 200, 150, and the click
 * lands 92 pixels below it, where index 5 of the ten emotes sits. Starting the dance switches the
 * perspective from field_26664 to field_26665. One EmoteSoundsModule frame records a sound at the
 * player's y plus one. stop restores the perspective that was set before the click.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvivio.client.StandIn;
import com.renvivio.client.extras.EmoteSoundsModule;

import net.minecraft.class_1109;
import net.minecraft.class_11909;
import net.minecraft.class_11910;
import net.minecraft.class_310;
import net.minecraft.class_5498;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;

class EmoteWheelTest {
    @Test
    void clickingADanceOnTheWheelStartsItAndEmoteSoundsPlaysItsFirstStep() {
        class_746 player = StandIn.world();
        class_310 client = StandIn.started();
        client.field_1690.method_31043(class_5498.field_26664);
        EmoteWheelScreen wheel = new EmoteWheelScreen(StandIn.module("Emote Wheel"));
        wheel.field_22789 = 400;
        wheel.field_22790 = 300;
        // ORANGE_JUSTICE sits at index 5 of 10, straight below the centre.
        Emote[] all = Emote.all();
        // Guards the click position: if the order of Emote.all() changes, this fails before the
        // wheel click can pick another dance.
        assertSame(Emote.ORANGE_JUSTICE, all[5]);
        wheel.method_25402(new class_11909(200, 150 + 92, new class_11910(0, 0)), false);

        assertTrue(EmotePlayer.active());
        assertSame(Emote.ORANGE_JUSTICE, EmotePlayer.getCurrentEmote());
        assertEquals(class_5498.field_26665, client.field_1690.method_31044());   // third person for the dance

        // Cleared so that index 0 below is the first sound of this frame and not one queued while
        // starting the dance.
        client.soundManager.played.clear();
        EmoteSoundsModule.frame();
        class_1109 kick = (class_1109) client.soundManager.played.get(0);
        assertEquals("block.note_block.basedrum", kick.sound.id.method_12832());
        assertEquals("record", kick.category.method_14840());
        assertEquals(player.y + 1.0, kick.y);

        EmotePlayer.stop();
        assertFalse(EmotePlayer.active());
        assertEquals(class_5498.field_26664, client.field_1690.method_31044());
    }
}
