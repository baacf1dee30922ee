package com.renvivio.client.module.modules;

import com.renvivio.client.mixin.MinecraftClientAccessor;
import com.renvivio.client.module.Category;
import com.renvivio.client.module.setting.NumberSetting;

import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_746;

public class FastXpModule extends com.renvivio.client.module.Module {
    private final NumberSetting delay = add(new NumberSetting("Delay", 0, 0, 3, 1, " ticks"));

    public FastXpModule() {
        super("FastXP", "Throws experience bottles faster while use is held", Category.COMBAT);
    }

    @Override
    public void onTick(class_310 client) {
        class_746 player = client.field_1724;
        if (player == null || client.field_1755 != null || !client.field_1690.field_1904.method_1434()) {
            return;
        }
        // Only speed up while the use key would throw an experience bottle.
        if (player.method_6115() || !holdsXp(player)) {
            return;
        }

        MinecraftClientAccessor acc = (MinecraftClientAccessor) client;
        int max = delay.getInt() + 1;
        if (acc.kid21$getItemUseCooldown() > max) {
            acc.kid21$setItemUseCooldown(max);
        }
    }

    private static boolean holdsXp(class_746 player) {
        class_1799 main = player.method_6047();
        return main.method_31574(class_1802.field_8287)
            || (player.method_6079().method_31574(class_1802.field_8287)
                && !(main.method_7909() instanceof class_1747));
    }
}
