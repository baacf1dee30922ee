package net.minecraft;

/** Stand-in for Minecraft's Properties: only what this mod calls. */
public class class_2741 {
    public static final class_2754<class_2350> field_12481 = null;
    public static final class_2754 field_12483 = null;
    public static final class_2754 field_12485 = null;
    public static final class_2746 field_12487 = null;
    public static final class_2746 field_12489 = null;
    public static final class_2758 field_12494 = null;
    public static final class_2754 field_12496 = null;
    public static final class_2758 field_12497 = null;
    public static final class_2758 field_12498 = null;
    public static final class_2746 field_12501 = null;
    public static final class_2754 field_12506 = null;
    public static final class_2746 field_12514 = null;
    public static final class_2758 field_12517 = null;
    public static final class_2754 field_12518 = null;
    public static final class_2754 field_12520 = null;
    public static final class_2758 field_12524 = null;
    public static final class_2754<class_2350> field_12525 = null;
    public static final class_2746 field_12527 = null;
    public static final class_2754 field_12529 = null;
    public static final class_2758 field_12532 = null;
    public static final class_2754 field_12533 = null;
    public static final class_2754 field_12534 = null;
    public static final class_2746 field_12537 = null;
    public static final class_2746 field_12540 = null;
    public static final class_2758 field_12541 = null;
    public static final class_2754 field_12545 = null;
    public static final class_2758 field_12549 = null;
    public static final class_2758 field_12550 = null;
    public static final class_2754 field_12555 = null;
    public static final class_2758 field_12556 = null;
    public static final class_2746 field_16561 = null;
    public static final class_2754 field_17104 = null;
    public static final class_2754 field_23333 = null;
    public static final class_2754 field_28062 = null;
}
