package net.minecraft;

/** Stand-in for Minecraft's HandledScreen: only what this mod calls. */
public class class_465<T> extends class_437 implements com.renvivio.client.addon.mixin.ContainerScreenAccess {
    /**
     * Left and top stay 0 here; the game sets them when the screen initialises.
     */
    protected int field_2776, field_2800, field_2792 = 176, field_2779 = 166;
    @Override public int kid21$leftPos() { return field_2776; }
    @Override public int kid21$topPos() { return field_2800; }
    @Override public int kid21$imageWidth() { return field_2792; }
    @Override public int kid21$imageHeight() { return field_2779; }
    public class_1703 handler;
    public class_1703 method_17577() { return handler; }
}
