// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, at which op level, and where feedback goes.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import standin.Output;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final Vec3 position;
    private final Vec2 rotation;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Entity entity;
    private final boolean silent;

    public CommandSourceStack(MinecraftServer server, Vec3 position, Vec2 rotation, ServerLevel level, int permissionLevel,
                              String textName, Entity entity, boolean silent) {
        this.server = server;
        this.position = position;
        this.rotation = rotation;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.entity = entity;
        this.silent = silent;
    }

    /** A player's source: its op level, feedback to its chat. */
    public static CommandSourceStack of(ServerPlayer player) {
        return new CommandSourceStack(player.getServer(), player.position(), player.getRotationVector(), player.serverLevel(),
                player.getPermissionLevel(), player.getName().getString(), player, false);
    }

    public MinecraftServer getServer() { return server; }
    public Entity getEntity() { return entity; }
    public ServerLevel getLevel() { return level; }
    public String getTextName() { return textName; }
    public boolean hasPermission(int level) { return permissionLevel >= level; }

    public CommandSourceStack withPosition(Vec3 pos) { return copy(pos, rotation, level, silent); }
    public CommandSourceStack withRotation(Vec2 rot) { return copy(position, rot, level, silent); }
    public CommandSourceStack withLevel(ServerLevel lvl) { return copy(position, rotation, lvl, silent); }
    public CommandSourceStack withSuppressedOutput() { return copy(position, rotation, level, true); }

    private CommandSourceStack copy(Vec3 pos, Vec2 rot, ServerLevel lvl, boolean quiet) {
        return new CommandSourceStack(server, pos, rot, lvl, permissionLevel, textName, entity, quiet);
    }

    /**
     * broadcastToAdmins is ignored here, whereas Minecraft's CommandSourceStack also relays the
     * message to operators when it is true.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        if (!silent) show(message.get());
    }

    /**
     * The message is shown as given, while Minecraft's CommandSourceStack colours failure messages
     * red.
     */
    public void sendFailure(Component message) {
        if (!silent) show(message);
    }

    private void show(Component message) {
        if (entity != null) entity.sendSystemMessage(message);
        else Output.print("[console] " + message.getString());
    }
}
