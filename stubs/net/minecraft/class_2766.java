package net.minecraft;

/** Stand-in for Minecraft's NoteBlockInstrument: only what this mod calls. */
public enum class_2766 {
    ;
    public class_6880<class_3414> method_11886() { return null; }
    public java.lang.String method_15434() { return null; }
}
