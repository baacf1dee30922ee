package net.minecraft;

/** Stand-in for Minecraft's NbtCompound: only what this mod calls. */
public class class_2487 implements class_2520 {
    public Object flatMap(Object a0) { return null; }
    /**
     * These return null here, never an Optional as in the game.
     */
    public java.util.Optional<String> method_10558(String a0) { return null; }
    public java.util.Optional<class_2487> method_10562(String a0) { return null; }
    public boolean empty;
    public boolean method_33133() { return empty; }
}
