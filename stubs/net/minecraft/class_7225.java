package net.minecraft;

/** Stand-in for Minecraft's RegistryWrapper: only what this mod calls. */
public interface class_7225 {

    public static class class_7226 {
        public java.util.stream.Stream method_42017() { return null; }
        public class_6880.class_6883 method_46747(class_5321 a0) { return null; }
    }

    public static class class_7874 {
        public class_7225.class_7226 method_46762(class_5321 a0) { return null; }
    }
}
