package net.minecraft;

/** Stand-in for Minecraft's RegistryEntryList: only what this mod calls. */
public interface class_6885<T> {
}
