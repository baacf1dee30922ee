package net.minecraft;

/** Stand-in for Minecraft's NativeImage: only what this mod calls. */
public class class_1011 implements AutoCloseable {
    public class_1011(int a0, int a1, boolean a2) {}
    protected class_1011() {}
    public void close() {}
    public int method_4307() { return 0; }
    public static class_1011 method_4309(java.io.InputStream a0) { return null; }
    public int method_4323() { return 0; }
    public int method_61940(int a0, int a1) { return 0; }
    public void method_61941(int a0, int a1, int a2) {}
}
