package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5498;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The crosshair hook skips the vanilla crosshair exactly when render says it drew. */
class CustomCrosshairTest {
    private final class_310 client = class_310.method_1551();

    @AfterEach
    void clear() {
        client.field_1724 = null;
        client.field_1690.method_31043(class_5498.field_26664);
    }

    @Test
    void drawsTheNeon21AndTheCooldownTimerInFirstPerson() {
        CustomCrosshair module = new CustomCrosshair();
        class_746 player = new class_746();
        player.attackCooldown = 0.5f;
        client.field_1724 = player;
        client.field_1772 = new class_327();
        client.field_1690.method_31043(class_5498.field_26664);

        class_332 context = new class_332();
        assertFalse(CustomCrosshair.render(context));
        module.setEnabled(true);
        assertTrue(CustomCrosshair.render(context));
        assertTrue(context.texts.stream().anyMatch(t -> "21".equals(t.text())));
        // Half the cooldown of 12.5 ticks is left: 0.3 s.
        assertTrue(context.texts.stream().anyMatch(t -> "0.3s".equals(t.text())));

        client.field_1690.method_31043(class_5498.field_26665);
        assertFalse(CustomCrosshair.render(new class_332()));
        module.setEnabled(false);
    }
}
