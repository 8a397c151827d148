/*
 * Registers the /crate command tree and a /crates alias with Brigadier, and handles each
 * subcommand in a static method that returns 1 on success and 0 on failure. Crate ids arrive as
 * string arguments. They are suggested from the mod's registered crate blocks or keys and resolved
 * through FenleNo for items and CrateDefinitions for display names and rewards. All key-giving
 * commands go through one overload, which adds stacks to the inventory or drops them. Reload
 * refreshes the definitions and then pushes them to the connected clients.
 */
package com.fenleno.command;

import com.fenleno.FenleNo;
import com.fenleno.api.RewardType;
import com.fenleno.block.CrateBlock;
import com.fenleno.config.CrateDefinition;
import com.fenleno.config.CrateDefinitions;
import com.fenleno.item.CrateKeyItem;
import com.fenleno.network.NetworkingHandler;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;

public class CrateCommands {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The root node needs permission level 0, so any source can run list, preview and info,
        // while givekey, givecrate and reload each add a requirement of level 2.
        dispatcher.register(
            Commands.literal("crate")
                .requires(source -> source.hasPermission(0))

                // /crate givekey <crate> [player | amount]
                .then(Commands.literal("givekey")
                    .requires(source -> source.hasPermission(2))
                    .then(Commands.argument("crate", StringArgumentType.string())
                        .suggests((context, builder) -> {
                            // Givekey suggests ids from the key registry, while the other
                            // subcommands suggest from the crate block registry. After the crate
                            // argument, givekey branches into an integer amount of at least 1 for
                            // the caller, or a player name that always receives one key.
                            for (String crateId : FenleNo.getAllCrateKeys().keySet()) {
                                builder.suggest(crateId);
                            }
                            return builder.buildFuture();
                        })
                        .executes(CrateCommands::giveKey)
                        .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                            .executes(CrateCommands::giveKeyWithAmount))
                        .then(Commands.argument("player", StringArgumentType.string())
                            .executes(CrateCommands::giveKeyToPlayer))))

                // /crate givecrate <crate>
                .then(Commands.literal("givecrate")
                    .requires(source -> source.hasPermission(2))
                    .then(Commands.argument("crate", StringArgumentType.string())
                        .suggests((context, builder) -> {
                            for (String crateId : FenleNo.getAllCrateBlocks().keySet()) {
                                builder.suggest(crateId);
                            }
                            return builder.buildFuture();
                        })
                        .executes(CrateCommands::giveCrate)))

                // /crate reload
                .then(Commands.literal("reload")
                    .requires(source -> source.hasPermission(2))
                    .executes(CrateCommands::reload))

                // /crate list
                .then(Commands.literal("list")
                    .executes(CrateCommands::list))

                // /crate preview <crate>
                .then(Commands.literal("preview")
                    .then(Commands.argument("crate", StringArgumentType.string())
                        .suggests((context, builder) -> {
                            for (String crateId : FenleNo.getAllCrateBlocks().keySet()) {
                                builder.suggest(crateId);
                            }
                            return builder.buildFuture();
                        })
                        .executes(CrateCommands::preview)))

                // /crate info <crate>
                .then(Commands.literal("info")
                    .then(Commands.argument("crate", StringArgumentType.string())
                        .suggests((context, builder) -> {
                            for (String crateId : FenleNo.getAllCrateBlocks().keySet()) {
                                builder.suggest(crateId);
                            }
                            return builder.buildFuture();
                        })
                        .executes(CrateCommands::info)))
        );

        // Also register /crates as a shortcut
        dispatcher.register(
            Commands.literal("crates")
                .executes(CrateCommands::list)
        );
    }

    /**
     * With no extra argument, one key goes to the executing player. Console and other non-player
     * sources get a failure and a result of 0.
     */
    private static int giveKey(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String crateId = StringArgumentType.getString(context, "crate");

        if (source.getEntity() instanceof ServerPlayer player) {
            return giveKeyToPlayer(player, crateId, 1, source);
        }

        source.sendFailure(Component.literal("This command can only be used by a player!"));
        return 0;
    }

    /**
     * The argument type already rejects values below 1, so amount reaches the shared overload as a
     * positive count.
     */
    private static int giveKeyWithAmount(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String crateId = StringArgumentType.getString(context, "crate");
        int amount = IntegerArgumentType.getInteger(context, "amount");

        if (source.getEntity() instanceof ServerPlayer player) {
            return giveKeyToPlayer(player, crateId, amount, source);
        }

        source.sendFailure(Component.literal("This command can only be used by a player!"));
        return 0;
    }

    /**
     * Only online players are found by exact name through the server player list. An offline or
     * misspelled name returns null and fails before the crate id is checked.
     */
    private static int giveKeyToPlayer(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String crateId = StringArgumentType.getString(context, "crate");
        String playerName = StringArgumentType.getString(context, "player");

        ServerPlayer target = source.getServer().getPlayerList().getPlayerByName(playerName);
        if (target == null) {
            source.sendFailure(Component.literal("Player not found: " + playerName));
            return 0;
        }

        return giveKeyToPlayer(target, crateId, 1, source);
    }

    /**
     * An unknown crate id fails before any stack is created, so nothing is given and no success
     * message appears.
     */
    private static int giveKeyToPlayer(ServerPlayer player, String crateId, int amount, CommandSourceStack source) {
        DeferredItem<CrateKeyItem> keyItem = FenleNo.getCrateKey(crateId);
        if (keyItem == null) {
            source.sendFailure(Component.literal("Unknown crate type: " + crateId));
            return 0;
        }

        // Each key is a separate stack that is added or dropped on its own. For example, with
        // amount 3 and room for two, two keys land in the inventory and the third is dropped.
        for (int i = 0; i < amount; i++) {
            ItemStack keyStack = keyItem.get().createStack();
            boolean added = player.getInventory().add(keyStack);
            if (!added) {
                // Drop at player's feet if inventory is full
                player.drop(keyStack, false);
            }
        }

        // The false flag keeps this feedback from being broadcast to other operators. Only the
        // command source sees it.
        source.sendSuccess(() -> Component.literal("Gave ").append(player.getName())
                .append(" ").append(String.valueOf(amount)).append("x ")
                .append(Component.literal(crateId + " key")), false);
        return 1;
    }

    private static int giveCrate(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String crateId = StringArgumentType.getString(context, "crate");

        if (source.getEntity() instanceof ServerPlayer player) {
            DeferredBlock<CrateBlock> crateBlock = FenleNo.getCrateBlock(crateId);
            if (crateBlock == null) {
                source.sendFailure(Component.literal("Unknown crate type: " + crateId));
                return 0;
            }

            // The stack is built from the block itself, so the player receives the crate block's
            // item form, one per call.
            ItemStack crateStack = new ItemStack(crateBlock.get());
            boolean added = player.getInventory().add(crateStack);
            if (!added) {
                player.drop(crateStack, false);
            }

            source.sendSuccess(() -> Component.literal("Gave you a ").append(crateId).append(" crate"), false);
            return 1;
        }

        source.sendFailure(Component.literal("This command can only be used by a player!"));
        return 0;
    }

    private static int reload(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        // Definitions are reloaded before syncing, so clients receive the new data. Swapping the
        // two calls would send the old definitions.
        CrateDefinitions.reload();
        NetworkingHandler.syncCratesToAll(source.getServer());

        source.sendSuccess(() -> Component.literal("Crate configurations reloaded!"), false);
        return 1;
    }

    private static int list(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        source.sendSuccess(() -> Component.literal("=== Available Crates ==="), false);
        // The list comes from registered crate blocks, not from definitions. An id without a
        // loaded definition is shown under its raw id. finalName exists because the lambda can
        // only capture an effectively final variable.
        for (String crateId : FenleNo.getAllCrateBlocks().keySet()) {
            String crateName = crateId;
            CrateDefinition def = CrateDefinitions.get(crateId);
            if (def != null) {
                crateName = def.getDisplayName();
            }
            String finalName = crateName;
            source.sendSuccess(() -> Component.literal("  - ").append(finalName)
                    .append(" (").append(crateId).append(")"), false);
        }

        return 1;
    }

    private static int preview(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String crateId = StringArgumentType.getString(context, "crate");

        if (source.getEntity() instanceof ServerPlayer player) {
            CrateDefinition definition = CrateDefinitions.get(crateId);
            if (definition == null) {
                source.sendFailure(Component.literal("Unknown crate type: " + crateId));
                return 0;
            }

            player.sendSystemMessage(Component.literal("=== " + definition.getDisplayName() + " Preview ==="));
            // This count includes guaranteed rewards, so it can be larger than the number of
            // entries that share the weighted chances.
            player.sendSystemMessage(Component.literal("Rewards (" + definition.getRewards().size() + " possible):"));

            List<RewardType> rewards = definition.getRewards();
            // Only non-guaranteed rewards add to the weight total. For example, weights 1 and 3
            // plus a guaranteed reward give a total of 4, so the chances show as 25.0% and 75.0%
            // and the guaranteed reward shows 100%.
            int totalWeight = rewards.stream()
                .filter(r -> !r.isGuaranteed())
                .mapToInt(RewardType::getWeight)
                .sum();

            for (RewardType reward : rewards) {
                String guaranteed = reward.isGuaranteed() ? " [Guaranteed]" : "";
                String chanceText;
                if (reward.isGuaranteed()) {
                    chanceText = "100%";
                } else if (totalWeight > 0) {
                    double chance = (reward.getWeight() * 100.0) / totalWeight;
                    // The format prints one decimal place and a literal percent sign, using the
                    // default locale's decimal separator.
                    chanceText = String.format("%.1f%%", chance);
                } else {
                    chanceText = "N/A";
                }
                player.sendSystemMessage(Component.literal("  - " + reward.getDisplayText() + " (" + chanceText + ")" + guaranteed));
            }
            // The minimum and maximum are printed as the definition stores them, with no check
            // that the minimum is below the maximum.
            player.sendSystemMessage(Component.literal("Reward count: " + definition.getMinRewards() + " - " + definition.getMaxRewards()));

            return 1;
        }

        source.sendFailure(Component.literal("This command can only be used by a player!"));
        return 0;
    }

    /**
     * Info has no output of its own. It shares preview's player-only check and messages.
     */
    private static int info(CommandContext<CommandSourceStack> context) {
        // Same as preview
        return preview(context);
    }
}
