package net.minecraft;

/** Stand-in for Minecraft's ScreenHandler: only what this mod calls. */
public class class_1703 {
    public java.util.List<class_1735> field_7761 = new java.util.ArrayList<>();
    public int field_7763;
    /** The stack on the cursor. */
    public class_1799 cursorStack = class_1799.field_8037;
    public class_1799 method_34255() { return cursorStack; }
    /** getSlotIndex: the screen slot showing that inventory index. */
    public java.util.OptionalInt method_37418(class_1263 a0, int a1) {
        for (int i = 0; i < field_7761.size(); i++) {
            if (field_7761.get(i).field_7871 == a0 && field_7761.get(i).field_7874 == a1) return java.util.OptionalInt.of(i);
        }
        return java.util.OptionalInt.empty();
    }
}
