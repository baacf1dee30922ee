package net.minecraft;

/** Stand-in for Minecraft's EntityStatusS2CPacket: only what this mod calls. */
public class class_2663 implements class_2596 {
    public int entityId;
    public byte status;

    public class_2663() {}
    public class_2663(class_1297 entity, byte status) { this.entityId = entity.method_5628(); this.status = status; }
    public class_1297 method_11469(class_1937 a0) { return a0.method_8469(entityId); }
    public byte method_11470() { return status; }
}
