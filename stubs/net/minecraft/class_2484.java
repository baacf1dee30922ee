package net.minecraft;

/** Stand-in for Minecraft's SkullBlock: only what this mod calls. */
public class class_2484 extends class_2248 {

    public static class class_2486 {
        /**
         * Null here, where the game holds one of its skull types.
         */
        public static final Object field_11510 = null;
    }
}
