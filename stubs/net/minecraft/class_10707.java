package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_10707, BlocksAttacks): what a raised shield stops. */
public class class_10707 {
    /** Damage types that pass the shield, and the horizontal angle it covers on either side, in degrees. */
    public java.util.Optional<class_6862<class_8110>> bypassedBy = java.util.Optional.empty();
    public double horizontalBlockingAngle = 90;

    public java.util.Optional<class_6862<class_8110>> comp_3637() { return bypassedBy; }
    /** The damage blocked: all of it when the attacker is within the covered angle (radians), else none. */
    public float method_67202(class_1282 a0, float a1, double a2) { return a2 <= Math.toRadians(horizontalBlockingAngle) ? a1 : 0f; }
}
