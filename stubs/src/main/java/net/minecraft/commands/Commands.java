// Stand-in for Minecraft's Commands: the server's dispatcher, and running one typed line.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    /** Runs a line (a leading "/" is dropped) and reports a failure to the source, worded as the game does. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            reportSyntaxError(source, e);
        } catch (RuntimeException e) {
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command"));
        }
    }

    public static void reportSyntaxError(CommandSourceStack source, CommandSyntaxException e) {
        String raw = e.getRawMessage();
        source.sendFailure(Component.literal(raw.equals("Unknown command") ? "Unknown or incomplete command, see below for error" : raw));
        if (e.getInput() != null && e.getCursor() >= 0) {
            int cursor = Math.min(e.getInput().length(), e.getCursor());
            // Minecraft adds an ellipsis when the input is cut at ten characters and shows the
            // input after the cursor. This context line leaves both out and has no styling.
            source.sendFailure(Component.literal(e.getInput().substring(Math.max(0, cursor - 10), cursor) + "<--[HERE]"));
        }
    }
}
