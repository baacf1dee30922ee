/*
 * Decides for each entity whether it should glow, going by the last constructed module instance
 * and three toggles: one for players, one for hostile mobs and one for animals.
 */
package unnamed;

import com.renvivio.client.module.Category;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.setting.BooleanSetting;

import net.minecraft.class_1297;
import net.minecraft.class_1429;
import net.minecraft.class_1569;
import net.minecraft.class_1657;

public final class GlowEspModule extends Module {
    static GlowEspModule instance;

    private final BooleanSetting players = add(new BooleanSetting("Players", true));
    private final BooleanSetting hostileMobs = add(new BooleanSetting("Hostile Mobs", false));
    private final BooleanSetting animals = add(new BooleanSetting("Animals", false));

    public GlowEspModule() {
        super("Glow ESP", "Outlines entities so you can see them through walls.", Category.RENDER);
        instance = this;
    }

    public static boolean shouldGlow(class_1297 entity) {
        GlowEspModule m = instance;
        if (m == null || !m.isEnabled()) return false;
        // The type checks run in order, so the first matching type decides. Any other entity gets
        // false, and so does every entity when the module is missing or disabled.
        if (entity instanceof class_1657) return m.players.isOn();
        if (entity instanceof class_1569) return m.hostileMobs.isOn();
        if (entity instanceof class_1429) return m.animals.isOn();
        return false;
    }
}
