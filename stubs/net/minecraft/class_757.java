package net.minecraft;

/** Stand-in for Minecraft's GameRenderer: the camera and the post effect that is set, as plain state. */
public class class_757 implements com.renvivio.client.mixin.GameRendererAccessor, com.renvivio.client.scan.hook.GameRendererPeek {
    public class_759 field_4012;
    public class_4184 camera = new class_4184();
    /** Field of view in degrees, the fog renderer and whether the block outline is drawn, as plain state. */
    public float fov = 70f;
    public class_758 fogRenderer;
    public boolean blockOutline = true;
    @Override public float kid21$getFov(class_4184 camera, float partialTicks, boolean useFovSetting) { return fov; }
    @Override public class_758 kid21$getFogRenderer() { return fogRenderer; }
    @Override public boolean kid21$shouldRenderBlockOutline() { return blockOutline; }
    /** The post effect set through setPostProcessor (method_62904), or null. */
    public class_2960 postEffect;
    public class_4184 method_19418() { return camera; }
    public void method_62905() { postEffect = null; }
    public class_2960 method_62906() { return postEffect; }
    /** Projects a world point to normalised device coordinates: a pinhole at the camera, looking along its look vector, 70° high, 16:9. */
    public class_243 method_70778(class_243 a0) {
        org.joml.Vector3f f = new org.joml.Vector3f(camera.look).normalize();
        org.joml.Vector3f r = new org.joml.Vector3f(f).cross(0, 1, 0).normalize();
        org.joml.Vector3f u = new org.joml.Vector3f(r).cross(f);
        class_243 d = a0.method_1020(camera.pos);
        double x = d.field_1352 * r.x + d.field_1351 * r.y + d.field_1350 * r.z;
        double y = d.field_1352 * u.x + d.field_1351 * u.y + d.field_1350 * u.z;
        double z = d.field_1352 * f.x + d.field_1351 * f.y + d.field_1350 * f.z;
        double t = Math.tan(Math.toRadians(35));
        return new class_243(x / (z * t * 16 / 9), y / (z * t), 0.5);
    }
    @Override public void kid21$setPostProcessor(class_2960 id) { postEffect = id; }
}
