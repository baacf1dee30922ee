package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_11719): only what this mod calls. */
public interface class_11719 {

    public static class class_11721 implements class_11719 {
        public class_11721(class_2960 a0) {}
        protected class_11721() {}
    }
}
