package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvivio.client.scan.facet.FacetBook;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;

import org.junit.jupiter.api.Test;

class BlockOverlayFacetTest {
    @Test
    void vanillaOutlineIsLeftOutWhileTheOverlayIsOn() {
        BlockOverlayFacet facet = FacetBook.get(BlockOverlayFacet.class);
        if (facet == null) {
            facet = new BlockOverlayFacet();
            FacetBook.add(facet);
        }
        facet.setEnabled(true);
        assertFalse(WorldRenderEvents.BEFORE_BLOCK_OUTLINE.invoker().beforeBlockOutline(null, null));
        facet.setEnabled(false);
        assertTrue(WorldRenderEvents.BEFORE_BLOCK_OUTLINE.invoker().beforeBlockOutline(null, null));
    }
}
