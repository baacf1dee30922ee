package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_10538): only what this mod calls. */
public class class_10538 {
    public class_10538(Object a0, class_1060 a1, class_310 a2) {}
    protected class_10538() {}
    public java.util.concurrent.CompletableFuture<class_12079.class_12081> method_65861(class_2960 a0, java.nio.file.Path a1, String a2, boolean a3) { return null; }
}
