package net.minecraft;

/** Stand-in for Minecraft's StatusEffects: the effects this mod reads, as registry entries. */
public class class_1294 {
    public static final class_6880 field_5901 = effect("mining_fatigue");
    public static final class_6880 field_5907 = effect("resistance");
    public static final class_6880 field_5919 = effect("blindness");
    /**
     * Null here, unlike Minecraft, where every effect field is a registry entry.
     */
    public static final Object field_5925 = null;

    private static class_6880<class_1291> effect(String id) {
        return new class_6880.class_6883<>(new class_5321<>(class_2960.method_60656(id)), new class_1291());
    }
}
