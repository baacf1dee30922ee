package net.minecraft;

/** Stand-in for Minecraft's AddEnchantmentEffect: only what this mod calls. */
public class class_9711 {
    public class_9711.class_9704 comp_2704;
    public class_9711.class_9704 comp_2704() { return comp_2704; }

    public static class class_9704 {
        public float method_60188(int a0) { return 0f; }
    }
}
