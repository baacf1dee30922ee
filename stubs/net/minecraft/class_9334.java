package net.minecraft;

/** Stand-in for Minecraft's DataComponentTypes: only what this mod calls. */
public class class_9334 {
    public static final class_9331<class_9290> field_49632 = new class_9331<>();
    public static final class_9331<Boolean> field_49641 = new class_9331<>();
    public static final class_9331<class_4174> field_50075 = new class_9331<>();
    public static final class_9331<Object> field_53964 = new class_9331<>();
    public static final class_9331<class_10192> field_54196 = new class_9331<>();
    public static final class_9331<class_2960> field_54199 = new class_9331<>();
    public static final class_9331<class_10590> field_55878 = new class_9331<>();
    public static final class_9331<class_10707> field_56396 = new class_9331<>();
    public static final class_9331<class_12125> field_63631 = new class_9331<>();
    public static final class_9331<Object> field_63632 = new class_9331<>();
}
