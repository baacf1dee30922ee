package net.minecraft;

/** Stand-in for Minecraft's PlayerListEntry: only what this mod calls. */
public class class_640 {
    public class_268 method_2955() { return null; }
    public int method_2959() { return 0; }
    public com.mojang.authlib.GameProfile method_2966() { return null; }
    public class_2561 method_2971() { return null; }
}
