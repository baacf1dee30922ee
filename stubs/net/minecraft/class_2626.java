package net.minecraft;

/** Stand-in for Minecraft's BlockUpdateS2CPacket: only what this mod calls. */
public class class_2626 implements class_2596 {
    public class_2338 pos;
    public class_2680 state;

    public class_2626() {}
    public class_2626(class_2338 pos, class_2680 state) { this.pos = pos; this.state = state; }
    public class_2680 method_11308() { return state; }
    public class_2338 method_11309() { return pos; }
}
