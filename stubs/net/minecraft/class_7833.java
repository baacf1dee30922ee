package net.minecraft;

/** Stand-in for Minecraft's RotationAxis: only what this mod calls. */
public interface class_7833 {
    public static final class_7833 field_40716 = r -> new org.joml.Quaternionf().rotationY(r);
    public static final class_7833 field_40718 = r -> new org.joml.Quaternionf().rotationZ(r);
    org.joml.Quaternionf rotation(float a0);
    default org.joml.Quaternionf rotationDegrees(float a0) { return rotation((float) Math.toRadians(a0)); }
}
