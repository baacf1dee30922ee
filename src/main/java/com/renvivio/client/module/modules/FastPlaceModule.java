package com.renvivio.client.module.modules;

import com.renvivio.client.mixin.MinecraftClientAccessor;
import com.renvivio.client.module.Category;
import com.renvivio.client.module.setting.BooleanSetting;
import com.renvivio.client.module.setting.NumberSetting;

import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_310;

public class FastPlaceModule extends com.renvivio.client.module.Module {
    private final NumberSetting delay = add(new NumberSetting("Delay", 0, 0, 4, 1, " ticks"));
    private final BooleanSetting blocksOnly = add(new BooleanSetting("Blocks Only", true));

    public FastPlaceModule() {
        super("Fast Place", "Place blocks faster while holding use", Category.COMBAT);
    }

    @Override
    public void onTick(class_310 client) {
        if (client.field_1724 == null || client.field_1755 != null) {
            return;
        }
        if (blocksOnly.isOn() && !holdingBlock(client)) {
            return;
        }

        MinecraftClientAccessor acc = (MinecraftClientAccessor) client;
        int max = delay.getInt();
        if (acc.kid21$getItemUseCooldown() > max) {
            acc.kid21$setItemUseCooldown(max);
        }
    }

    private static boolean holdingBlock(class_310 client) {
        class_1799 main = client.field_1724.method_6047();
        class_1799 off = client.field_1724.method_6079();
        return main.method_7909() instanceof class_1747
            || (main.method_7960() && off.method_7909() instanceof class_1747);
    }
}
