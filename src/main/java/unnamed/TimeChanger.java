package unnamed;

import com.renvivio.client.module.Category;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.setting.NumberSetting;

/**
 * Renders the world at a chosen time of day.
 */
public final class TimeChanger extends Module {

    static TimeChanger instance;

    private final NumberSetting time = add(new NumberSetting("Time", 6000d, 0d, 24000d, 250d, "t"));

    public TimeChanger() {
        super("Time Changer", "Set the time of day you see: 0 sunrise, 6000 noon, 12000 sunset, 18000 midnight.", Category.RENDER);
        // Set once on construction and never cleared; overrideTime checks isEnabled instead.
        instance = this;
    }

    /** The time-of-day to render with, or the real value if the module is off. */
    public static long overrideTime(long actual) {
        TimeChanger t = instance;
        // While the module is on, the setting (0 to 24000) replaces the real time entirely.
        return (t != null && t.isEnabled()) ? t.time.getInt() : actual;
    }
}
