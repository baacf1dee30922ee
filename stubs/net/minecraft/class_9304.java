package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_9304): only what this mod calls. */
public class class_9304 {
    public java.util.Set<class_6880<class_1887>> method_57534() { return null; }
    public java.util.Set<it.unimi.dsi.fastutil.objects.Object2IntMap.Entry<class_6880<class_1887>>> method_57539() { return null; }
}
