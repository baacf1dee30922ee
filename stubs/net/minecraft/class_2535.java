package net.minecraft;

/** Stand-in for Minecraft's ClientConnection: open until disconnected; the disconnect reason is recorded. */
public class class_2535 {
    public boolean open = true;
    public class_2561 disconnectReason;
    /**
     * Only records the reason; the game also closes the network channel.
     */
    public void method_10747(class_2561 a0) { disconnectReason = a0; open = false; }
    public boolean method_10758() { return open; }
}
