package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's ClientPlayNetworkHandler: only what this mod calls. */
public class class_634 {
    /** What the mod sent, in order: packets, chat commands (without '/') and chat messages; `sent` holds all of them in one order. */
    public final List<class_2596<?>> packets = new ArrayList<>();
    public final List<String> commands = new ArrayList<>();
    public final List<String> chatMessages = new ArrayList<>();
    public final List<Object> sent = new ArrayList<>();
    /** The player list, by profile id. */
    public final java.util.Map<java.util.UUID, class_640> playerList = new java.util.LinkedHashMap<>();
    public class_2535 connection = new class_2535();
    public String brand;

    /** Adds a player-list entry for the profile and returns it. */
    public class_640 addPlayer(com.mojang.authlib.GameProfile profile) {
        class_640 entry = new class_640(profile);
        playerList.put(profile.id(), entry);
        return entry;
    }

    public class_640 method_2871(java.util.UUID a0) { return playerList.get(a0); }
    public class_640 method_2874(String a0) {
        for (class_640 e : playerList.values()) if (e.profile != null && e.profile.name().equals(a0)) return e;
        return null;
    }
    public java.util.Collection<class_640> method_2880() { return playerList.values(); }
    /**
     * Records the message; the game sends it to the server.
     */
    public void method_45729(String a0) { chatMessages.add(a0); sent.add(a0); }
    /**
     * Records the command, kept in sent with its slash, instead of sending it.
     */
    public void method_45730(String a0) { commands.add(a0); sent.add("/" + a0); }
    public java.util.Collection<class_640> method_45732() {
        return playerList.values().stream().filter(e -> e.listed).toList();
    }
    public class_2535 method_48296() { return connection; }
    /**
     * Records the packet instead of sending it.
     */
    public void method_52787(class_2596 a0) { packets.add(a0); sent.add(a0); }
    public java.lang.String method_52790() { return brand; }
}
