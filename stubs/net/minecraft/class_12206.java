package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_12206): only what this mod calls. */
public class class_12206 {
    public static final class_12197<Integer> field_63742 = new class_12197<>();
    public static final class_12197<Integer> field_63746 = new class_12197<>();
    public static final class_12197<Integer> field_64126 = new class_12197<>();
    public static final class_12197<Integer> field_64339 = new class_12197<>();
    public static final class_12197<Float> field_64344 = new class_12197<>();
}
