package net.minecraft;

/** Stand-in for Minecraft's BlockEntityUpdateS2CPacket: the position, type and data sent. */
public class class_2622 implements class_2596 {
    private final class_2338 pos;
    private final class_2591<?> type;
    private final class_2487 nbt;

    /**
     * Public here; the game builds this packet only through its factory methods.
     */
    public class_2622(class_2338 pos, class_2591<?> type, class_2487 nbt) { this.pos = pos; this.type = type; this.nbt = nbt; }
    public class_2487 method_11290() { return nbt; }
    public class_2591 method_11291() { return type; }
    public class_2338 method_11293() { return pos; }
}
