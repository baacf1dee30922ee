package net.minecraft;

/** Stand-in for Minecraft's EntityAttributes: the attributes this mod reads, as registry entries. */
public class class_5134 {
    public static final class_6880 field_23721 = attribute("attack_damage");
    public static final class_6880 field_23725 = attribute("armor_toughness");
    public static final class_6880 field_49076 = attribute("block_break_speed");
    public static final class_6880 field_51576 = attribute("mining_efficiency");
    public static final class_1322 field_51581 = null;

    /**
     * Unregistered entries here; the game registers each attribute with a default value.
     */
    private static class_6880<class_1320> attribute(String id) {
        return new class_6880.class_6883<>(new class_5321<>(class_2960.method_60656(id)), new class_1320());
    }
}
