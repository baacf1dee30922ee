package net.minecraft;

/** Stand-in for Minecraft's BossBarHud: only what this mod calls. */
public class class_337 {
}
