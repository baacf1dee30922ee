package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renvivio.client.scan.option.ChoiceOption;
import com.renvivio.client.scan.option.FlagOption;
import com.renvivio.client.scan.option.Option;

import net.minecraft.class_12197;
import net.minecraft.class_12206;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_638;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CustomSkyTest {
    private final CustomSky sky = new CustomSky();
    private final class_638 world = new class_638();

    @BeforeEach
    void enable() {
        class_310.method_1551().field_1687 = world;
        sky.setEnabled(true);
    }

    @AfterEach
    void disable() {
        sky.setEnabled(false);
        class_310.method_1551().field_1687 = null;
    }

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
        assertEquals(0x80102030, CustomSky.applySkyOverride(new class_12197<Integer>(), 0x80102030));
        sky.setEnabled(false);
        assertEquals(0x80102030, CustomSky.applySkyOverride(class_12206.field_63746, 0x80102030));
    }

    @Test
    void starsFollowTheirModeOnlyInTheOverworld() {
        ((ChoiceOption) option("stars")).set("Off");
        assertEquals(0f, CustomSky.applySkyOverride(class_12206.field_64344, 0.5f));
        world.key = class_1937.field_25180;
        assertEquals(0.5f, CustomSky.applySkyOverride(class_12206.field_64344, 0.5f));
        ((FlagOption) option("overworld-only")).set(false);
        ((ChoiceOption) option("stars")).set("Always");
        assertEquals(1f, CustomSky.applySkyOverride(class_12206.field_64344, 0.5f));
    }
}
