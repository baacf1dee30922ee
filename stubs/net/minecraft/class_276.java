package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_276): only what this mod calls. */
public class class_276 {
    public com.mojang.blaze3d.textures.GpuTexture depthAttachment;
    public com.mojang.blaze3d.textures.GpuTexture method_30278() { return depthAttachment; }
}
