// Stand-in for Minecraft's MinecraftServer: one level, its players, its commands and its tick.
package net.minecraft.server;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();

    public ServerLevel overworld() { return overworld; }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }

    /** The console's source: level 4, no entity, feedback printed. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, new Vec3(0, 0, 0), Vec2.ZERO, overworld, 4, "Server", null, false);
    }

    /** One server tick: the level (block entities, clock), then every player's item cooldowns. */
    public void tickServer() {
        overworld.tick();
        for (ServerPlayer p : playerList.getPlayers()) p.getCooldowns().tick();
    }
}
