package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_1071): only what this mod calls. */
public class class_1071 {
    public java.util.function.Supplier method_73544(com.mojang.authlib.GameProfile a0, boolean a1) { return null; }
}
