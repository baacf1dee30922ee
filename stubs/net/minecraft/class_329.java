package net.minecraft;

/** Stand-in for Minecraft's InGameHud: its chat and the action-bar messages set, in order. */
public class class_329 {
    public final class_338 chat = new class_338();
    /** Action-bar (overlay) messages, in order. */
    public final java.util.List<class_2561> overlays = new java.util.ArrayList<>();

    public class_338 method_1743() { return chat; }
    public void method_1758(class_2561 a0, boolean a1) { overlays.add(a0); }
}
