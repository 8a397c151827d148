// Stand-in host: the few vanilla commands the default crates use (give, experience add, say), with plain effects.
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.item.ItemInput;
import net.minecraft.commands.arguments.item.ItemParser;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

final class VanillaCommands {
    private VanillaCommands() {}

    /** The rest of the word, whatever its characters (an item string). */
    private static final ArgumentType<String> TOKEN = reader -> {
        // The item ends at the first space, unlike vanilla's item argument, whose components in
        // brackets may hold quoted text with spaces.
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        return reader.getString().substring(start, reader.getCursor());
    };

    /** The rest of the line (a chat message). */
    private static final ArgumentType<String> GREEDY = reader -> {
        String rest = reader.getRemaining();
        reader.setCursor(reader.getString().length());
        return rest;
    };

    static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The target is one player name, unlike vanilla give, which takes entity selectors such as
        // @a and gives to each target.
        dispatcher.register(Commands.literal("give").requires(s -> s.hasPermission(2))
            .then(Commands.argument("player", StringArgumentType.string())
                .then(Commands.argument("item", TOKEN)
                    .executes(ctx -> give(ctx, 1))
                    .then(Commands.argument("count", IntegerArgumentType.integer(1))
                        .executes(ctx -> give(ctx, IntegerArgumentType.getInteger(ctx, "count")))))));
        // The points word is required and levels is not offered, unlike vanilla, where an amount
        // alone means points.
        dispatcher.register(Commands.literal("experience").requires(s -> s.hasPermission(2))
            .then(Commands.literal("add")
                .then(Commands.argument("player", StringArgumentType.string())
                    .then(Commands.argument("amount", IntegerArgumentType.integer())
                        .then(Commands.literal("points").executes(VanillaCommands::experience))))));
        dispatcher.register(Commands.literal("say").requires(s -> s.hasPermission(2))
            .then(Commands.argument("message", GREEDY).executes(VanillaCommands::say)));
    }

    private static ServerPlayer player(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        String name = StringArgumentType.getString(ctx, "player");
        ServerPlayer p = ctx.getSource().getServer().getPlayerList().getPlayerByName(name);
        if (p == null) throw new CommandSyntaxException("No player was found");
        return p;
    }

    private static int give(CommandContext<CommandSourceStack> ctx, int count) throws CommandSyntaxException {
        ServerPlayer target = player(ctx);
        CommandSourceStack source = ctx.getSource();
        ItemParser.ItemResult parsed = new ItemParser(CommandBuildContext.simple(source.getLevel().registryAccess(),
                source.getLevel().enabledFeatures())).parse(new StringReader(StringArgumentType.getString(ctx, "item")));
        ItemStack stack = new ItemInput(parsed.item(), parsed.components()).createItemStack(count, false);
        String name = stack.getHoverName().getString();
        if (!target.getInventory().add(stack)) target.drop(stack, false);
        source.sendSuccess(() -> Component.literal("Gave " + count + " [" + name + "] to " + target.getName().getString()), true);
        return count;
    }

    private static int experience(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer target = player(ctx);
        int amount = IntegerArgumentType.getInteger(ctx, "amount");
        target.giveExperiencePoints(amount);
        ctx.getSource().sendSuccess(() -> Component.literal("Gave " + amount + " experience points to " + target.getName().getString()), true);
        return amount;
    }

    /** Broadcast to every player as "[sender] message". */
    private static int say(CommandContext<CommandSourceStack> ctx) {
        String line = "[" + ctx.getSource().getTextName() + "] " + StringArgumentType.getString(ctx, "message");
        for (ServerPlayer p : ctx.getSource().getServer().getPlayerList().getPlayers()) p.sendSystemMessage(Component.literal(line));
        return 1;
    }
}
