package net.minecraft;

/** Stand-in for Minecraft's GameRenderer: the camera and the post effect that is set, as plain state. */
public class class_757 implements com.renvivio.client.mixin.GameRendererAccessor {
    public class_759 field_4012;
    public class_4184 camera = new class_4184();
    /** The post effect set through setPostProcessor (method_62904), or null. */
    public class_2960 postEffect;
    public class_4184 method_19418() { return camera; }
    public void method_62905() { postEffect = null; }
    public class_2960 method_62906() { return postEffect; }
    public class_243 method_70778(class_243 a0) { return null; }
    @Override public void kid21$setPostProcessor(class_2960 id) { postEffect = id; }
}
