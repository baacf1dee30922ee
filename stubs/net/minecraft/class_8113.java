package net.minecraft;

/** Stand-in for Minecraft's DisplayEntity: only what this mod calls. */
public class class_8113 extends class_1297 {

    public static class class_8123 extends class_8113 {

        public static class class_8125 {
        }
    }
}
