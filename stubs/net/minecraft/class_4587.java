package net.minecraft;

/** Stand-in for Minecraft's MatrixStack: only what this mod calls. */
public class class_4587 {
    /** The pushed poses, top last; starts with the identity. */
    private final java.util.ArrayDeque<class_4665> stack = new java.util.ArrayDeque<>(java.util.List.of(new class_4665(new org.joml.Matrix4f())));
    public void method_22903() { stack.addLast(new class_4665(new org.joml.Matrix4f(stack.getLast().pose))); }
    public void method_22904(double a0, double a1, double a2) { stack.getLast().pose.translate((float) a0, (float) a1, (float) a2); }
    /**
     * Scales only the pose here; the game also updates each entry's normal matrix.
     */
    public void method_22905(float a0, float a1, float a2) { stack.getLast().pose.scale(a0, a1, a2); }
    public void method_22907(org.joml.Quaternionf a0) { stack.getLast().pose.rotate(a0); }
    public void method_22909() { stack.removeLast(); }
    public class_4587.class_4665 method_23760() { return stack.getLast(); }
    public void method_46416(float a0, float a1, float a2) { stack.getLast().pose.translate(a0, a1, a2); }
    public Object popMatrix() { return null; }
    public Object pushMatrix() { return null; }
    public Object scale(float a0, float a1) { return null; }
    public Object translate(float a0, float a1) { return null; }

    public static class class_4665 {
        final org.joml.Matrix4f pose;
        class_4665(org.joml.Matrix4f pose) { this.pose = pose; }
        public org.joml.Matrix4f method_23761() { return pose; }
    }
}
