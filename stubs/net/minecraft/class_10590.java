package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_10590, the weapon component): seconds a hit disables a shield. */
public class class_10590 {
    public float disableBlockingForSeconds;

    public class_10590() {}
    public class_10590(float disableBlockingForSeconds) { this.disableBlockingForSeconds = disableBlockingForSeconds; }

    public float comp_3602() { return disableBlockingForSeconds; }
}
