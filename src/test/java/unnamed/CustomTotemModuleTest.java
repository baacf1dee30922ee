package unnamed;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvivio.client.module.setting.BooleanSetting;

import net.minecraft.class_1799;
import net.minecraft.class_1802;

import org.junit.jupiter.api.Test;

/** What the item-model and floating-item hooks hand back for a stack. */
class CustomTotemModuleTest {
    @Test
    void totemIsShownAsTheChosenItem() {
        CustomTotemModule module = new CustomTotemModule();
        module.setEnabled(true);
        class_1799 totem = new class_1799(class_1802.field_8288);
        class_1799 trident = new class_1799(class_1802.field_8547);

        assertTrue(CustomTotemModule.replaceTotem(totem).method_31574(class_1802.field_8137));
        assertSame(trident, CustomTotemModule.replaceTotem(trident));

        // Only Pop Animation leaves the totem item alone and changes only the pop.
        ((BooleanSetting) module.getSettings().stream().filter(s -> s.getName().equals("Only Pop Animation")).findFirst().orElseThrow()).set(true);
        assertSame(totem, CustomTotemModule.replaceTotem(totem));
        assertTrue(CustomTotemModule.replaceHeldTotem(totem).method_31574(class_1802.field_8137));

        module.setEnabled(false);
        assertSame(totem, CustomTotemModule.replaceHeldTotem(totem));
    }
}
