package net.minecraft;

/** Stand-in for Minecraft's ScreenHandler: only what this mod calls. */
public class class_1703 {
    public java.util.List<class_1735> field_7761 = new java.util.ArrayList<>();
    public int field_7763;
    /** The stack on the cursor. */
    public class_1799 cursorStack = class_1799.field_8037;
    public class_1799 method_34255() { return cursorStack; }
    public java.util.OptionalInt method_37418(class_1263 a0, int a1) { return null; }
}
