package net.minecraft;

/** Stand-in for Minecraft's BlockEntityUpdateS2CPacket: only what this mod calls. */
public class class_2622 implements class_2596 {
    public class_2487 method_11290() { return null; }
    public class_2591 method_11291() { return null; }
    public class_2338 method_11293() { return null; }
}
