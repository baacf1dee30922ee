package net.minecraft;

/** Stand-in for Minecraft's StructureAccessor: only what this mod calls. */
public class class_5138 {
    /**
     * Arguments ignored here.
     */
    public class_5138(class_1936 a0, class_5285 a1, Object a2) {}
    protected class_5138() {}
}
