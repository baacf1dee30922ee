package net.minecraft;

/** Stand-in for Minecraft's Properties: only what this mod calls. */
public class class_2741 {
    /**
     * These names only label the constants; the game's names repeat (several are facing or age),
     * and no property here lists its allowed values.
     */
    public static final class_2754<class_2350> field_12481 = class_2769.named(new class_2754<>(), "horizontal_facing");
    public static final class_2754 field_12483 = class_2769.named(new class_2754(), "bed_part");
    public static final class_2754 field_12485 = class_2769.named(new class_2754(), "slab_type");
    public static final class_2746 field_12487 = class_2769.named(new class_2746(), "east");
    public static final class_2746 field_12489 = class_2769.named(new class_2746(), "north");
    public static final class_2758 field_12494 = class_2769.named(new class_2758(), "delay");
    public static final class_2754 field_12496 = class_2769.named(new class_2754(), "axis");
    public static final class_2758 field_12497 = class_2769.named(new class_2758(), "age_3");
    public static final class_2758 field_12498 = class_2769.named(new class_2758(), "age_15");
    public static final class_2746 field_12501 = class_2769.named(new class_2746(), "inverted");
    public static final class_2754 field_12506 = class_2769.named(new class_2754(), "chest_type");
    public static final class_2746 field_12514 = class_2769.named(new class_2746(), "persistent");
    public static final class_2758 field_12517 = class_2769.named(new class_2758(), "age_25");
    public static final class_2754 field_12518 = class_2769.named(new class_2754(), "block_half");
    public static final class_2754 field_12520 = class_2769.named(new class_2754(), "door_hinge");
    public static final class_2758 field_12524 = class_2769.named(new class_2758(), "note");
    public static final class_2754<class_2350> field_12525 = class_2769.named(new class_2754<>(), "facing");
    public static final class_2746 field_12527 = class_2769.named(new class_2746(), "west");
    public static final class_2754 field_12529 = class_2769.named(new class_2754(), "horizontal_axis");
    public static final class_2758 field_12532 = class_2769.named(new class_2758(), "rotation");
    public static final class_2754 field_12533 = class_2769.named(new class_2754(), "double_block_half");
    public static final class_2754 field_12534 = class_2769.named(new class_2754(), "comparator_mode");
    public static final class_2746 field_12537 = class_2769.named(new class_2746(), "open");
    public static final class_2746 field_12540 = class_2769.named(new class_2746(), "south");
    public static final class_2758 field_12541 = class_2769.named(new class_2758(), "distance_1_7");
    public static final class_2754 field_12545 = class_2769.named(new class_2754(), "hopper_facing");
    public static final class_2758 field_12549 = class_2769.named(new class_2758(), "stage");
    public static final class_2758 field_12550 = class_2769.named(new class_2758(), "age_7");
    public static final class_2754 field_12555 = class_2769.named(new class_2754(), "block_face");
    public static final class_2758 field_12556 = class_2769.named(new class_2758(), "age_2");
    public static final class_2746 field_16561 = class_2769.named(new class_2746(), "hanging");
    public static final class_2754 field_17104 = class_2769.named(new class_2754(), "attachment");
    public static final class_2754 field_23333 = class_2769.named(new class_2754(), "orientation");
    public static final class_2754 field_28062 = class_2769.named(new class_2754(), "vertical_direction");
}
