package net.minecraft;

/** Stand-in for Minecraft's Codecs: only what this mod calls. */
public class class_5699 {

    public static class class_10388<T, U> {
        public Object method_65325(class_2960 a0, Object a1) { return null; }
    }
}
