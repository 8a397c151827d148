/*
 * Defines a key item tied to one crate ID. Stack size, rarity and cooldown are fixed from a JSON
 * config when the item is built, while the stack name, glint and tooltip description come from the
 * live crate definition on each call through def(). On the server, using the key fails while the
 * item is on cooldown; otherwise it starts the cooldown and sends the owning player a
 * KeyCooldownSyncPayload. The tooltip shows the remaining time, read from ClientKeyCooldowns by
 * the item's registry ID.
 */
package com.fenleno.item;

import com.google.gson.JsonObject;
import com.fenleno.client.ClientKeyCooldowns;
import com.fenleno.config.CrateDefinition;
import com.fenleno.config.CrateDefinitions;
import com.fenleno.network.KeyCooldownSyncPayload;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

public class CrateKeyItem extends Item {
    /**
     * Cooldown in game ticks, at 20 per second; zero turns off both the cooldown in use and the
     * cooldown lines in the tooltip.
     */
    private final String crateId;
    private final int cooldownTicks;

    /**
     * The config is used only here: later edits to the crate's key config change the name, glint
     * and description through def(), but not the stack size, rarity or cooldown read now.
     */
    public CrateKeyItem(String crateId, JsonObject initialKeyItemConfig) {
        super(createProperties(initialKeyItemConfig));
        this.crateId = crateId;
        this.cooldownTicks = readCooldownTicks(initialKeyItemConfig);
    }

    /**
     * With no config, the stack size is 64, no rarity is set and the cooldown is 100 ticks.
     */
    public CrateKeyItem(String crateId) {
        super(createProperties(null));
        this.crateId = crateId;
        this.cooldownTicks = 100; // 5 seconds default
    }

    private static Properties createProperties(JsonObject config) {
        Properties props = new Properties();

        // Default max stack size to 64
        if (config != null && config.has("max_stack_size")) {
            props.stacksTo(config.get("max_stack_size").getAsInt());
        } else {
            props.stacksTo(64);
        }

        // Set rarity (for tooltip/visual purposes)
        if (config != null && config.has("rarity")) {
            // Matching ignores case, so "Rare" gives RARE; any other value leaves the rarity unset
            // in these properties.
            String rarity = config.get("rarity").getAsString().toLowerCase();
            switch (rarity) {
                case "common":
                    props.rarity(Rarity.COMMON);
                    break;
                case "uncommon":
                    props.rarity(Rarity.UNCOMMON);
                    break;
                case "rare":
                    props.rarity(Rarity.RARE);
                    break;
                case "epic":
                    props.rarity(Rarity.EPIC);
                    break;
            }
        }

        return props;
    }

    /**
     * "cooldown_ticks" takes precedence over "cooldown_seconds" when both are present, and
     * negative values clamp to zero. For example, cooldown_seconds 2.5 gives round(50.0) = 50
     * ticks, and 0.03 gives round(0.6) = 1 tick.
     */
    private static int readCooldownTicks(JsonObject config) {
        if (config == null) return 100; // Default: 5s
        if (config.has("cooldown_ticks")) {
            return Math.max(0, config.get("cooldown_ticks").getAsInt());
        }
        if (config.has("cooldown_seconds")) {
            double seconds = config.get("cooldown_seconds").getAsDouble();
            return Math.max(0, (int) Math.round(seconds * 20.0));
        }
        return 100;
    }

    public String getCrateId() {
        return crateId;
    }

    public int getCooldownTicks() {
        return cooldownTicks;
    }

    /**
     * The definition is looked up on every call so that a reload takes effect; it is null when no
     * crate with this ID is loaded.
     */
    private CrateDefinition def() {
        return CrateDefinitions.get(crateId);
    }

    /**
     * Creates a new ItemStack configured for this key type.
     *
     * @return Configured ItemStack
     */
    public ItemStack createStack() {
        ItemStack stack = new ItemStack(this);

        // Set custom name if specified in config
        CrateDefinition def = def();
        JsonObject keyCfg = def != null ? def.getKeyItemConfig() : null;

        if (keyCfg != null && keyCfg.has("custom_name")) {
            stack.set(
                    DataComponents.CUSTOM_NAME,
                    Component.literal(keyCfg.get("custom_name").getAsString()));
        } else {
            // Without a custom name, the key is named after the crate: display name "Common" gives
            // "Common Key", and with no definition the raw ID gives "common Key".
            String display = (def != null) ? def.getDisplayName() : crateId;
            stack.set(DataComponents.CUSTOM_NAME, Component.literal(display + " Key"));
        }

        // Check if should glow
        if (keyCfg != null && keyCfg.has("glow") && keyCfg.get("glow").getAsBoolean()) {
            // Add enchantment glint effect
            stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        }

        return stack;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // Server-side cooldown enforcement (authoritative).
        if (!level.isClientSide) {
            // The cooldown is keyed by this item, so all stacks of this key in a player's
            // inventory share it.
            if (player.getCooldowns().isOnCooldown(this)) {
                return InteractionResultHolder.fail(stack);
            }
            // The cooldown starts only after the check above, so a use during an active cooldown
            // fails without restarting it.
            if (cooldownTicks > 0) {
                player.getCooldowns().addCooldown(this, cooldownTicks);

                // Sync cooldown to the owner so the client can show progress
                if (player instanceof ServerPlayer sp) {
                    // The registry ID names the key on the client, which stores the sent tick
                    // count in ClientKeyCooldowns for the tooltip.
                    ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(this);
                    PacketDistributor.sendToPlayer(sp, new KeyCooldownSyncPayload(itemId, cooldownTicks));
                }
            }
        }

        // The client side reports success without checking the cooldown; only the server path
        // above can fail.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public void appendHoverText(
            ItemStack stack, Item.TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);

        CrateDefinition def = def();
        String display = (def != null) ? def.getDisplayName() : crateId;
        tooltipComponents.add(Component.literal("Opens: " + display).withStyle(ChatFormatting.GRAY));
        tooltipComponents.add(Component.literal("Crate ID: " + crateId).withStyle(ChatFormatting.DARK_GRAY));

        if (cooldownTicks > 0) {
            // Ticks are shown as seconds with one decimal, so 100 ticks gives "Cooldown: 5.0s".
            tooltipComponents.add(Component.literal(String.format("Cooldown: %.1fs", cooldownTicks / 20.0))
                    .withStyle(ChatFormatting.AQUA));

            // Client-side (and singleplayer) cooldown display.
            ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(this);
            // The remaining time comes from client-side state filled by cooldown sync packets;
            // this line is skipped once no time remains.
            int remainingTicks = ClientKeyCooldowns.getRemainingTicks(itemId);
            if (remainingTicks > 0) {
                tooltipComponents.add(Component.literal(
                                String.format("Cooldown Remaining: %.1fs", remainingTicks / 20.0))
                        .withStyle(ChatFormatting.RED));
            }
        }

        // Show description
        JsonObject keyCfg = def != null ? def.getKeyItemConfig() : null;
        if (keyCfg != null && keyCfg.has("description")) {
            tooltipComponents.add(Component.literal(keyCfg.get("description").getAsString())
                    .withStyle(ChatFormatting.ITALIC));
        }
    }
}
