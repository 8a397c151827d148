// Stand-in for Minecraft's ServerPlayer: the server's player, with an op level; its messages are printed.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

import standin.Output;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, UUID uuid) {
        super(level, name, uuid);
        this.server = server;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    @Override public MinecraftServer getServer() { return server; }

    public int getPermissionLevel() { return permissionLevel; }
    public void setPermissionLevel(int level) { this.permissionLevel = level; }
    /**
     * Uses the stored level, which starts at 0; Minecraft asks the server for the profile's op
     * level.
     */
    @Override public boolean hasPermissions(int level) { return permissionLevel >= level; }

    /**
     * Printed, not sent to the client.
     */
    @Override public void sendSystemMessage(Component message) {
        Output.print("[chat] " + message.getString());
    }

    @Override public void displayClientMessage(Component message, boolean actionBar) {
        Output.print((actionBar ? "[actionbar] " : "[chat] ") + message.getString());
    }
}
