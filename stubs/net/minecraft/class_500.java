package net.minecraft;

/** Stand-in for Minecraft's MultiplayerScreen: only what this mod calls. */
public class class_500 extends class_437 {
    /**
     * Parent screen ignored here.
     */
    public class_500(class_442 a0) {}
    protected class_500() {}
}
