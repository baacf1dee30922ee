package net.minecraft;

/** Stand-in for Minecraft's ServerInfo: name, address and the LAN/Realms flags as plain state. */
public class class_642 {
    public java.lang.String field_3752;
    public java.lang.String field_3761;
    public boolean lan, realm;
    public class_642() {}
    public class_642(String name, String address) { field_3752 = name; field_3761 = address; }
    public boolean method_2994() { return lan; }
    public boolean method_52811() { return realm; }
}
