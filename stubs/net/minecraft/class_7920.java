package net.minecraft;

/** Stand-in for Minecraft's SkinTextures.Model: slim and wide arms. */
public enum class_7920 {
    field_41122, field_41123;
    /** "slim" gives the slim model; anything else, null included, the wide one. */
    public static class_7920 method_74671(String a0) { return "slim".equals(a0) ? field_41122 : field_41123; }
}
