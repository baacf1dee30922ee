package net.minecraft;

/** Stand-in for Minecraft's Items: only what this mod calls. */
public class class_1802 {
    /**
     * Every item here is a plain class_1792 with no tags, so block items such as obsidian,
     * glowstone or respawn_anchor are not class_1747 and carry no block, unlike Minecraft's Items.
     */
    public static final class_1792 field_20401 = new class_1792("diorite");
    public static final class_1792 field_22020 = new class_1792("netherite_ingot");
    public static final class_1792 field_22024 = new class_1792("netherite_pickaxe");
    public static final class_1792 field_23141 = new class_1792("respawn_anchor");
    public static final class_1792 field_27063 = new class_1792("amethyst_shard");
    public static final class_1792 field_27070 = new class_1792("spyglass");
    public static final class_1792 field_49814 = new class_1792("mace");
    public static final class_1792 field_8137 = new class_1792("nether_star");
    public static final class_1792 field_8162 = new class_1792("air");
    public static final class_1792 field_8207 = new class_1792("heart_of_the_sea");
    public static final class_1792 field_8233 = new class_1792("chorus_fruit");
    public static final class_1792 field_8251 = new class_1792("compass");
    public static final class_1792 field_8281 = new class_1792("obsidian");
    public static final class_1792 field_8287 = new class_1792("experience_bottle");
    public static final class_1792 field_8288 = new class_1792("totem_of_undying");
    public static final class_1792 field_8301 = new class_1792("end_crystal");
    public static final class_1792 field_8323 = new class_1792("pufferfish");
    public static final class_1792 field_8367 = new class_1792("enchanted_golden_apple");
    public static final class_1792 field_8449 = new class_1792("ender_eye");
    public static final class_1792 field_8463 = new class_1792("golden_apple");
    public static final class_1792 field_8477 = new class_1792("diamond");
    public static final class_1792 field_8511 = new class_1792("rotten_flesh");
    public static final class_1792 field_8547 = new class_1792("trident");
    public static final class_1792 field_8575 = new class_1792("player_head");
    public static final class_1792 field_8635 = new class_1792("poisonous_potato");
    public static final class_1792 field_8680 = new class_1792("spider_eye");
    public static final class_1792 field_8687 = new class_1792("emerald");
    public static final class_1792 field_8726 = new class_1792("chicken");
    public static final class_1792 field_8766 = new class_1792("suspicious_stew");
    public static final class_1792 field_8801 = new class_1792("glowstone");
    public static final class_1792 field_8840 = new class_1792("dragon_egg");
}
