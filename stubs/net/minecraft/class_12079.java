package net.minecraft;

/** Stand-in for Minecraft's asset info (class_12079): a texture asset names its id and texture path. */
public class class_12079 {

    public static class class_10726 implements class_12079.class_12081 {
        public class_2960 id, texturePath;
        public class_10726(class_2960 a0, class_2960 a1) { id = a0; texturePath = a1; }
        protected class_10726() {}
        @Override public class_2960 comp_3627() { return texturePath; }
    }

    public interface class_12081 {
        default class_2960 comp_3627() { return null; }
    }
}
