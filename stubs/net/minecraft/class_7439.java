package net.minecraft;

/** Stand-in for Minecraft's GameMessageS2CPacket: the message and whether it goes to the action bar. */
public class class_7439 implements class_2596 {
    private final class_2561 content;
    private final boolean overlay;

    public class_7439(class_2561 content, boolean overlay) { this.content = content; this.overlay = overlay; }
    public class_2561 comp_763() { return content; }
    public boolean comp_906() { return overlay; }
}
