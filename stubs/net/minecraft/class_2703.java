package net.minecraft;

/** Stand-in for Minecraft's PlayerListS2CPacket: only what this mod calls. */
public class class_2703 implements class_2596 {
    public java.util.EnumSet actions;
    public java.util.EnumSet method_46327() { return actions; }
    public java.util.List<class_2703.class_2705> entries;
    public java.util.List<class_2703.class_2705> method_46329() { return entries; }

    public static class class_2705 {
        public java.util.UUID comp_1106;
        public java.util.UUID comp_1106() { return comp_1106; }
    }

    public enum class_5893 {
        /**
         * Only three constants here; the game's action enum has more.
         */
        field_29136, field_29137, field_40700;
    }
}
