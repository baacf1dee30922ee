/*
 * Watches the client's world each tick and shows a toast when it starts raining, once the new
 * state has held for STABLE_TICKS ticks in a row. onEnable clears the tracked world, rain flag and
 * counter, then registers onTick for the post phase of Pulse. onTick compares the world's rain
 * state with the accepted one and counts the ticks in which they differ. The toast plays a sound
 * according to the sound setting.
 */
package com.renvivio.client.scan.facet.extra;

import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.facet.FacetGroup;
import com.renvivio.client.scan.option.FlagOption;
import com.renvivio.client.scan.screen.NoticeToast;
import com.renvivio.client.scan.signal.Phase;
import com.renvivio.client.scan.signal.kind.Pulse;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3928;
import net.minecraft.class_638;

/** Shows an advancement-style toast on the leading edge of a precipitation phase. */
@Environment(EnvType.CLIENT)
public final class WeatherAlertFacet extends Facet {

    /** A new weather state must persist this many ticks before it is accepted. */
    private static final int STABLE_TICKS = 20;

    private final FlagOption sound =
            addSetting("sound", new FlagOption("Sound", true));

    private class_638 level;
    private boolean raining;
    private int changedTicks;

    public WeatherAlertFacet() {
        super("weather-notifier", "Weather Notifier",
                "Shows an advancement-style toast when it starts raining.", FacetGroup.MISC);
    }

    @Override
    public void onEnable() {
        level = null;
        raining = false;
        changedTicks = 0;
        on(Pulse.TYPE, Phase.POST, this::onTick);
    }

    @Override
    public void onDisable() {
        level = null;
    }

    private void onTick(Pulse pulse) {
        class_310 client = class_310.method_1551();
        class_638 current = client.field_1687;
        // A different world object, including a switch to null, restarts tracking as not raining,
        // so joining a world where rain is already falling still shows the toast after twenty
        // ticks.
        if (current != level) {
            level = current;
            raining = false;
            changedTicks = 0;
        }
        if (current == null || client.field_1755 instanceof class_3928) {
            changedTicks = 0;
            return;
        }
        boolean nowRaining = current.method_8419();
        // Any tick that matches the accepted state clears the count, so for example 19 rainy ticks
        // followed by a dry one start over from zero.
        if (nowRaining == raining) {
            changedTicks = 0;
            return;
        }
        // The pre-increment means the twentieth differing tick reaches 20 and flips the state.
        if (++changedTicks < STABLE_TICKS) {
            return;
        }
        raining = !raining;
        changedTicks = 0;
        // When rain ends the flag only flips, and no toast is shown.
        if (raining) {
            client.method_1566().method_1999(new WeatherToast(sound.get()));
        }
    }

    /** The toast shown when it starts raining. */
    @Environment(EnvType.CLIENT)
    public static final class WeatherToast extends NoticeToast {

        private static final class_2561 TITLE = class_2561.method_43470("Weather Changed!");
        private static final class_2561 MESSAGE = class_2561.method_43470("It started raining.");

        WeatherToast(boolean sound) {
            super(new class_1799(class_1802.field_8547), TITLE, MESSAGE, sound);
        }
    }
}
