/*
 * Calls two private mixin handlers by reflection to see which item stack each hands back. One
 * serves item models and the other the totem pop. The enabled Custom Totem module swaps a totem
 * for class_1802.field_8137 and returns other stacks as the same instance. "Only Pop Animation"
 * limits the swap to the pop. Once the module is disabled, the pop gets the totem back.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvivio.client.StandIn;
import com.renvivio.client.addon.mixin.TotemItemMixin;
import com.renvivio.client.addon.mixin.TotemPopMixin;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.setting.BooleanSetting;

import java.lang.reflect.Method;

import net.minecraft.class_1799;
import net.minecraft.class_1802;

import org.junit.jupiter.api.Test;

/** What the item-model and floating-item hooks hand back for a stack. */
class CustomTotemModuleTest {
    private static class_1799 hook(Object mixin, String handler, class_1799 stack) throws Exception {
        // The handler is declared on the mixin class, not on the anonymous subclass used as its
        // instance, so the lookup goes to the superclass.
        Method m = mixin.getClass().getSuperclass().getDeclaredMethod(handler, class_1799.class);
        m.setAccessible(true);
        return (class_1799) m.invoke(mixin, stack);
    }

    private static class_1799 itemModel(class_1799 stack) throws Exception {
        return hook(new TotemItemMixin() { }, "kid21$customTotem", stack);
    }

    private static class_1799 pop(class_1799 stack) throws Exception {
        return hook(new TotemPopMixin() { }, "kid21$customTotemPop", stack);
    }

    @Test
    void totemIsShownAsTheChosenItem() throws Exception {
        Module module = StandIn.module("Custom Totem");
        BooleanSetting popOnly = StandIn.setting(module, "Only Pop Animation");
        module.setEnabled(true);
        class_1799 totem = new class_1799(class_1802.field_8288);
        class_1799 trident = new class_1799(class_1802.field_8547);
        try {
            assertTrue(itemModel(totem).method_31574(class_1802.field_8137));
            // Stacks that are not totems are returned as the very same instance, not as a copy.
            assertSame(trident, itemModel(trident));

            // Only Pop Animation leaves the totem item alone and changes only the pop.
            popOnly.set(true);
            assertSame(totem, itemModel(totem));
            // Only the pop hook swaps the item now.
            assertTrue(pop(totem).method_31574(class_1802.field_8137));

            module.setEnabled(false);
            assertSame(totem, pop(totem));
        } finally {
            // The module is disabled and the setting reset even if an assertion fails, so later
            // tests see the defaults.
            module.setEnabled(false);
            popOnly.reset();
        }
    }
}
