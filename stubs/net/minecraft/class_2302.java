package net.minecraft;

/** Stand-in for Minecraft's CropBlock: only what this mod calls. */
public class class_2302 extends class_2248 {
    /** Mature at the top of its age_7 property. */
    public boolean method_9825(class_2680 state) { return state.values.containsKey(class_2741.field_12550) && state.method_11654(class_2741.field_12550) >= 7; }
}
