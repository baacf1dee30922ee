/*
 * Runs the Custom Sky module's settings facet through CustomSky.applySkyOverride, which takes a
 * sky attribute and the game's value and returns the value to use. While the module is on, sky and
 * cloud colours are replaced. Untouched attributes and any value while the module is off pass
 * through unchanged. Star brightness follows the "stars" choice, limited by the "overworld-only"
 * flag. Every test enables the module in a fresh world and resets all options afterwards.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renvivio.client.StandIn;
import com.renvivio.client.module.engine.EngineModule;
import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.option.ChoiceOption;
import com.renvivio.client.scan.option.FlagOption;
import com.renvivio.client.scan.option.Option;

import net.minecraft.class_12197;
import net.minecraft.class_12206;
import net.minecraft.class_1937;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CustomSkyTest {
    private final EngineModule module = StandIn.module("Custom Sky");
    /**
     * The sky's options are read from the module's engine facet.
     */
    private final Facet sky = module.engine();

    @BeforeEach
    void enable() {
        StandIn.world();
        module.setEnabled(true);
    }

    @AfterEach
    void disable() {
        module.setEnabled(false);
        // Every option is reset to its default, so a changed star mode or flag cannot carry into
        // the next test.
        sky.settings().forEach(Option::resetToDefault);
    }

    /**
     * Options are found by id, not display name. orElseThrow fails the test if the id is absent.
     */
    private Option option(String id) {
        return sky.settings().stream().filter(o -> o.id().equals(id)).findFirst().orElseThrow();
    }

    @Test
    void recoloursSkyAndCloudsWhileOn() {
        // The sky colour is replaced opaque; clouds keep the game's alpha.
        assertEquals(0xFF4C8DFF, CustomSky.applySkyOverride(class_12206.field_63746, 0x80102030));
        assertEquals(0x80FFFFFF, CustomSky.applySkyOverride(class_12206.field_64126, 0x80102030));
        // The sunset glow is off by default, and other attributes are never touched.
        assertEquals(0x80102030, CustomSky.applySkyOverride(class_12206.field_64339, 0x80102030));
        // A new attribute instance matches none that the module handles, so its value is returned
        // unchanged.
        assertEquals(0x80102030, CustomSky.applySkyOverride(new class_12197<Integer>(), 0x80102030));
        module.setEnabled(false);
        // Once the module is off, even the sky colour passes through as given.
        assertEquals(0x80102030, CustomSky.applySkyOverride(class_12206.field_63746, 0x80102030));
    }

    @Test
    void starsFollowTheirModeOnlyInTheOverworld() {
        ((ChoiceOption) option("stars")).set("Off");
        // With stars set to "Off", star brightness is forced to 0.
        assertEquals(0f, CustomSky.applySkyOverride(class_12206.field_64344, 0.5f));
        StandIn.started().field_1687.key = class_1937.field_25180;
        // Once the world key is class_1937.field_25180, the star mode no longer applies and 0.5
        // passes through.
        assertEquals(0.5f, CustomSky.applySkyOverride(class_12206.field_64344, 0.5f));
        ((FlagOption) option("overworld-only")).set(false);
        ((ChoiceOption) option("stars")).set("Always");
        // With the overworld-only flag cleared, "Always" forces full brightness 1 even in that
        // world.
        assertEquals(1f, CustomSky.applySkyOverride(class_12206.field_64344, 0.5f));
    }
}
