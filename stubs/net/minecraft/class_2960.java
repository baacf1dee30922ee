package net.minecraft;

/** Stand-in for Minecraft's Identifier: a namespace and a path. */
public final class class_2960 {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) { this.namespace = namespace; this.path = path; }
    /**
     * Accepts any characters, unlike Minecraft, which throws when the namespace or path holds a
     * character identifiers do not allow.
     */
    public static class_2960 method_60655(String namespace, String path) { return new class_2960(namespace, path); }
    public static class_2960 method_60656(String path) { return new class_2960("minecraft", path); }
    /** "ns:path" or "path" (minecraft), or null when a part holds a character identifiers do not allow. */
    public static class_2960 method_12829(String id) {
        int colon = id.indexOf(':');
        String ns = colon >= 0 ? id.substring(0, colon) : "minecraft";
        String path = colon >= 0 ? id.substring(colon + 1) : id;
        if (!ns.matches("[a-z0-9_.-]*") || !path.matches("[a-z0-9_./-]*")) return null;
        return new class_2960(ns.isEmpty() ? "minecraft" : ns, path);
    }
    public String method_12832() { return path; }
    public String method_12836() { return namespace; }
    @Override public boolean equals(Object o) { return o instanceof class_2960 i && i.namespace.equals(namespace) && i.path.equals(path); }
    @Override public int hashCode() { return namespace.hashCode() * 31 + path.hashCode(); }
    @Override public String toString() { return namespace + ":" + path; }
}
