package net.minecraft;

/** Stand-in for Minecraft's EntityDamageS2CPacket: only what this mod calls. */
public class class_8143 implements class_2596 {
    public int comp_1267;
    public int comp_1267() { return comp_1267; }
    public class_6880 comp_1268;
    public class_6880 comp_1268() { return comp_1268; }
    public int comp_1269;
    public int comp_1269() { return comp_1269; }
}
