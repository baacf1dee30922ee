package net.minecraft;

/** Stand-in for Minecraft's GameJoinS2CPacket: only what this mod calls. */
public record class_2678(int playerEntityId, boolean hardcore, java.util.Set<class_5321<class_1937>> dimensionIds,
                         int maxPlayers, int viewDistance, int simulationDistance) implements class_2596 {
}
