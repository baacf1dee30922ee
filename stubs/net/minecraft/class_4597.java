package net.minecraft;

/** Stand-in for Minecraft's VertexConsumerProvider: only what this mod calls. */
public interface class_4597 {
    default class_4588 method_73477(Object a0) { return null; }

    public static class class_4598 implements class_4597 {
        /**
         * Draws nothing here.
         */
        public void method_22993() {}
    }
}
