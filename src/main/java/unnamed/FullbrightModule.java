/*
 * Keeps the last constructed module in a static field, so active() is true only when that instance
 * exists and is enabled.
 */
package unnamed;

import com.renvivio.client.module.Category;
import com.renvivio.client.module.Module;

public final class FullbrightModule extends Module {
    static FullbrightModule instance;
    public FullbrightModule() {
        super("Fullbright", "See everything at full brightness, even in caves.", Category.RENDER);
        instance = this;
    }
    public static boolean active() { return instance != null && instance.isEnabled(); }
}
