package net.minecraft;

/** Stand-in for Minecraft's BlockEntityType: each type knows its registry path. */
public class class_2591<T> {
    public static final class_2591<?> field_11888 = new class_2591<>("hopper");
    public static final class_2591<?> field_11889 = new class_2591<>("mob_spawner");
    public static final class_2591<?> field_11891 = new class_2591<>("trapped_chest");
    public static final class_2591<?> field_11896 = new class_2591<>("shulker_box");
    public static final class_2591<?> field_11901 = new class_2591<>("ender_chest");
    public static final class_2591<?> field_11903 = new class_2591<>("furnace");
    public static final class_2591<?> field_11912 = new class_2591<>("enchanting_table");
    public static final class_2591<?> field_11914 = new class_2591<>("chest");
    public static final class_2591<?> field_16411 = new class_2591<>("barrel");
    public static final class_2591<?> field_16414 = new class_2591<>("smoker");
    public static final class_2591<?> field_16415 = new class_2591<>("blast_furnace");

    /** The registry path, e.g. "mob_spawner". */
    public final String id;

    public class_2591() { this(null); }
    /**
     * The game's type holds no id; its path comes from the registry.
     */
    public class_2591(String id) { this.id = id; }
}
