package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_12079): only what this mod calls. */
public class class_12079 {

    public static class class_10726 implements class_12079.class_12081 {
        public class_10726(class_2960 a0, class_2960 a1) {}
        protected class_10726() {}
    }

    public interface class_12081 {
        default class_2960 comp_3627() { return null; }
    }
}
