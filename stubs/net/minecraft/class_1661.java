package net.minecraft;

/** Stand-in for Minecraft's PlayerInventory: only what this mod calls. */
public class class_1661 implements class_1263 {
    /** Slots 0-8 hotbar, 9-35 main, 36-39 armour, 40 offhand. */
    public final class_1799[] stacks = new class_1799[41];
    public int selectedSlot;
    /** Every slot passed to method_61496 (setSelectedSlot), in order. */
    public final java.util.List<Integer> selectedSlotCalls = new java.util.ArrayList<>();

    public class_1661() { java.util.Arrays.fill(stacks, class_1799.field_8037); }

    public class_1799 method_5438(int a0) { return a0 >= 0 && a0 < stacks.length ? stacks[a0] : class_1799.field_8037; }
    /** setStack. */
    public void method_5447(int slot, class_1799 stack) { stacks[slot] = stack; }
    public void method_61496(int a0) { selectedSlotCalls.add(a0); selectedSlot = a0; }
    public int method_67532() { return selectedSlot; }
    public static int method_7368() { return 9; }
    public static boolean method_7380(int a0) { return a0 >= 0 && a0 < 9; }
}
