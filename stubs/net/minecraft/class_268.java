package net.minecraft;

/** Stand-in for Minecraft's Team: name, prefix, suffix and members as plain state. */
public class class_268 {
    public String name;
    public class_2561 prefix = class_2561.method_43473(), suffix = class_2561.method_43473();
    public final java.util.List<String> members = new java.util.ArrayList<>();

    /**
     * Takes its members directly; the game builds a team from its scoreboard and name.
     */
    public class_268(String name, String... members) {
        this.name = name;
        this.members.addAll(java.util.List.of(members));
    }
    protected class_268() {}
    public class_2561 method_1136() { return suffix; }
    public class_2561 method_1144() { return prefix; }
    public java.lang.String method_1197() { return name; }
    public java.util.Collection<String> method_1204() { return members; }
}
