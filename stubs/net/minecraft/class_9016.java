package net.minecraft;

/** Stand-in for Minecraft's InGameHud.SidebarEntry: only what this mod calls. */
public class class_9016 {
}
