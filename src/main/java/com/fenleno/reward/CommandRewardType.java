/*
 * Reads a reward from JSON and, when granted, runs its console command on the player's server
 * after filling in player placeholders and removing leading slashes. The command runs from the
 * server's own command source moved to the player's position, rotation and level, with its output
 * suppressed.
 */
package com.fenleno.reward;

import com.google.gson.JsonObject;
import com.fenleno.api.RewardType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandRewardType implements RewardType {
    private final String command;
    private final String displayText;
    private final int weight;
    private final boolean guaranteed;

    /**
     * Missing keys fall back to defaults: command "say Hello!", display "Command Reward", weight
     * 1, guaranteed false. A key holding a value of the wrong type makes Gson's getAs call throw
     * here.
     */
    public CommandRewardType(JsonObject json) {
        this.command = json.has("command") ? json.get("command").getAsString() : "say Hello!";
        this.displayText = json.has("display") ? json.get("display").getAsString() : "Command Reward";
        this.weight = json.has("weight") ? json.get("weight").getAsInt() : 1;
        this.guaranteed = json.has("guaranteed") && json.get("guaranteed").getAsBoolean();
    }

    @Override
    public void grant(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        // With no server attached to the player, the grant does nothing and reports nothing.
        if (server == null) return;

        String parsedCommand = parsePlaceholders(command, player);

        // The configured command may include a leading slash ("/team"),
        // but server command input should not start with it.
        parsedCommand = stripLeadingSlash(parsedCommand);

        // The source has no entity set, so only its position, rotation and level come from the
        // player; relative coordinates such as ~ resolve around the player.
        CommandSourceStack sourceStack = server.createCommandSourceStack()
                .withPosition(player.position())
                .withRotation(player.getRotationVector())
                .withLevel(player.serverLevel())
                .withSuppressedOutput();

        server.getCommands().performPrefixedCommand(sourceStack, parsedCommand);
    }

    /**
     * Trims and then removes every leading slash, trimming again after each one; for example, "  /
     * /give x" becomes "give x".
     */
    private static String stripLeadingSlash(String cmd) {
        // Remove leading whitespace
        cmd = cmd.trim();
        // Strip one or more leading '/' characters (handles accidental "//command").
        while (cmd.startsWith("/")) {
            cmd = cmd.substring(1).trim();
        }
        return cmd;
    }

    private String parsePlaceholders(String str, ServerPlayer player) {
        // Coordinates are truncated toward zero by the int cast, so an x of -3.7 becomes "-3".
        // Each placeholder replaces every one of its occurrences.
        return str
                .replace("%player%", player.getName().getString())
                .replace("%uuid%", player.getUUID().toString())
                .replace("%x%", String.valueOf((int)player.getX()))
                .replace("%y%", String.valueOf((int)player.getY()))
                .replace("%z%", String.valueOf((int)player.getZ()));
    }

    public String getCommand() {
        return command;
    }

    @Override
    public String getDisplayText() {
        return displayText;
    }

    @Override
    public int getWeight() {
        return weight;
    }

    @Override
    public boolean isGuaranteed() {
        return guaranteed;
    }
}
