package net.minecraft;

/** Stand-in for Minecraft's EntityDamageS2CPacket: only what this mod calls. */
public class class_8143 implements class_2596 {
    public int comp_1267() { return 0; }
    public class_6880 comp_1268() { return null; }
    public int comp_1269() { return 0; }
}
