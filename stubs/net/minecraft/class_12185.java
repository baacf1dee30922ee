package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_12185): only what this mod calls. */
public class class_12185 {
    public java.util.List<class_12185.class_12186> method_75558() { return null; }
    public java.util.List<class_12185.class_12186> method_75560() { return null; }

    public static class class_12186 {
        public boolean method_75562() { return false; }
        public class_12180.Gizmo method_75563() { return null; }
        public float method_75857(long a0) { return 0f; }
    }
}
