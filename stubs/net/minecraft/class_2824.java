package net.minecraft;

/** Stand-in for Minecraft's PlayerInteractEntityC2SPacket: only what this mod calls. */
public class class_2824 implements class_2596 {
    public void method_34209(class_2824.class_5908 a0) {}

    public static class class_5908 {
        public void method_34218() {}
        public void method_34219(class_1268 a0) {}
        public void method_34220(class_1268 a0, class_243 a1) {}
    }
}
