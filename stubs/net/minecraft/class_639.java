package net.minecraft;

/** Stand-in for Minecraft's ServerAddress: the address text. */
public class class_639 {
    public final String address;
    public class_639(String address) { this.address = address; }
    /**
     * Keeps the text whole; the game splits host and port.
     */
    public static class_639 method_2950(String a0) { return new class_639(a0); }
    @Override public String toString() { return address; }
}
