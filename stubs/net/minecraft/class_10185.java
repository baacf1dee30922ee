package net.minecraft;

/** Stand-in for Minecraft's PlayerInput: the movement keys held, as plain values. */
public class class_10185 {
    public static final class_10185 field_54098 = new class_10185(false, false, false, false, false, false, false);
    /**
     * Unlike the PlayerInput record, this class can be subclassed and compares by identity, not by
     * key values.
     */
    public final boolean forward, backward, left, right, jump, sneak, sprint;

    public class_10185(boolean forward, boolean backward, boolean left, boolean right, boolean jump, boolean sneak, boolean sprint) {
        this.forward = forward; this.backward = backward; this.left = left; this.right = right;
        this.jump = jump; this.sneak = sneak; this.sprint = sprint;
    }
    protected class_10185() { this(false, false, false, false, false, false, false); }
    public boolean comp_3159() { return forward; }
    public boolean comp_3160() { return backward; }
    public boolean comp_3161() { return left; }
    public boolean comp_3162() { return right; }
    public boolean comp_3163() { return jump; }
    public boolean comp_3164() { return sneak; }
    public boolean comp_3165() { return sprint; }
}
