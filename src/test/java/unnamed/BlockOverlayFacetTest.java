/*
 * Toggles the Block Overlay module and checks the BEFORE_BLOCK_OUTLINE event answer. The answer is
 * false, so the vanilla outline is skipped, only while the module is enabled.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvivio.client.StandIn;
import com.renvivio.client.module.Module;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;

import org.junit.jupiter.api.Test;

class BlockOverlayFacetTest {
    @Test
    void vanillaOutlineIsLeftOutWhileTheOverlayIsOn() {
        // A world must exist before the module's toggle and the event have anything to act on.
        StandIn.world();
        Module overlay = StandIn.module("Block Overlay");
        overlay.setEnabled(true);
        assertFalse(WorldRenderEvents.BEFORE_BLOCK_OUTLINE.invoker().beforeBlockOutline(null, null));
        overlay.setEnabled(false);
        // Disabling the module restores the default answer, true, so the vanilla outline is drawn
        // again.
        assertTrue(WorldRenderEvents.BEFORE_BLOCK_OUTLINE.invoker().beforeBlockOutline(null, null));
    }
}
