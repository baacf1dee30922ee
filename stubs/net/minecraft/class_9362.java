package net.minecraft;

/** Stand-in for Minecraft's MaceItem: only what this mod calls. */
public class class_9362 extends class_1792 {
    /** shouldDealAdditionalDamage: a fall of more than 1.5 blocks, not gliding. */
    public static boolean method_58659(class_1309 a0) { return a0.field_6017 > 1.5f && !a0.method_6128(); }
}
