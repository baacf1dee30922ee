package net.minecraft;

/** Stand-in for Minecraft's StatusEffectUtil: only what this mod calls. */
public class class_1292 {
    /** The entity's haste (or conduit power) effect, by its id. */
    private static class_1293 haste(class_1309 entity) {
        for (class_1293 effect : entity.method_6026()) {
            if (effect.method_5579() instanceof class_6880.class_6883<?> ref) {
                String id = ref.method_40237().method_29177().method_12832();
                if (id.equals("haste") || id.equals("conduit_power")) return effect;
            }
        }
        return null;
    }
    /**
     * With both haste and conduit power, this gives the first listed amplifier; Minecraft gives
     * the larger one.
     */
    public static int method_5575(class_1309 entity) { class_1293 e = haste(entity); return e == null ? 0 : e.method_5578(); }
    public static boolean method_5576(class_1309 entity) { return haste(entity) != null; }
}
