package net.minecraft;

/** Stand-in for Minecraft's BlockEntity: only what this mod calls. */
public class class_2586 {
    public class_2338 method_11016() { return null; }
    public class_2591 method_11017() { return null; }
}
