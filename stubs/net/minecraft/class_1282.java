package net.minecraft;

/** Stand-in for Minecraft's DamageSource: only what this mod calls. */
public class class_1282 {
    /**
     * Always false in this stub, unlike Minecraft, where it tells whether the source's damage type
     * is in the tag.
     */
    public boolean method_48789(class_6862<class_8110> a0) { return false; }
}
