package net.minecraft;

/** Stand-in for Minecraft's PlayerListEntry: only what this mod calls. */
public class class_640 {
    public com.mojang.authlib.GameProfile profile;
    public class_268 team;
    public int latency;
    public class_2561 displayName;
    /** Shown in the tab list (getListedPlayerListEntries). */
    public boolean listed = true;

    public class_640() {}
    public class_640(com.mojang.authlib.GameProfile profile) { this.profile = profile; }

    public class_268 method_2955() { return team; }
    public int method_2959() { return latency; }
    public com.mojang.authlib.GameProfile method_2966() { return profile; }
    public class_2561 method_2971() { return displayName; }
}
