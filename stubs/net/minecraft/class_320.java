package net.minecraft;

/** Stand-in for Minecraft's Session: the account's user name. */
public class class_320 {
    public String username = "Player";

    public java.lang.String method_1676() { return username; }
}
