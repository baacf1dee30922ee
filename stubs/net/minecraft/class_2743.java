package net.minecraft;

/** Stand-in for Minecraft's EntityVelocityUpdateS2CPacket: only what this mod calls. */
public class class_2743 implements class_2596 {
    public int entityId;

    public class_2743() {}
    public class_2743(int entityId) { this.entityId = entityId; }
    public int method_11818() { return entityId; }
}
