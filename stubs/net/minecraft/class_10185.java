package net.minecraft;

/** Stand-in for Minecraft's PlayerInput: only what this mod calls. */
public class class_10185 {
    public static final class_10185 field_54098 = null;
    public class_10185(boolean a0, boolean a1, boolean a2, boolean a3, boolean a4, boolean a5, boolean a6) {}
    protected class_10185() {}
    public boolean comp_3159() { return false; }
    public boolean comp_3160() { return false; }
    public boolean comp_3161() { return false; }
    public boolean comp_3162() { return false; }
    public boolean comp_3163() { return false; }
    public boolean comp_3164() { return false; }
    public boolean comp_3165() { return false; }
}
