/*
 * A block for one crate type, identified by the sanitized base id it is built with; its definition
 * is fetched from CrateDefinitions on each use, so reloaded definitions apply to crates already
 * placed. Right-clicking with the matching key checks the key's cooldown, marks the block state as
 * opening, consumes the key, plays a sound, hands the opening to the block entity and then starts
 * and syncs the key cooldown. Sneaking and right-clicking without a crate key prints a reward
 * preview with chances and sends a preview payload. Breaking is gated by permission level in two
 * places, and a server-only ticker forwards ticks to the block entity.
 */
package com.fenleno.block;

import com.google.gson.JsonObject;
import com.fenleno.FenleNo;
import com.fenleno.config.CrateDefinition;
import com.fenleno.config.CrateDefinitions;
import com.fenleno.item.CrateKeyItem;
import com.fenleno.network.CratePreviewPayload;
import com.fenleno.network.KeyCooldownSyncPayload;
import com.mojang.logging.LogUtils;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;

/**
 * Per-crate block parameterized by a sanitized base id (no "_crate" suffix).
 * Prevents overlapping openings via a BooleanProperty "opening".
 *
 * Breaking a crate is restricted to operators.
 */
public class CrateBlock extends Block implements EntityBlock {
    private static final Logger LOGGER = LogUtils.getLogger();

    // Blockstate property to prevent multiple openings simultaneously
    public static final BooleanProperty OPENING = BooleanProperty.create("opening");

    /**
     * Sanitized base id; it must equal the key item's id exactly for the key to fit, and it is the
     * lookup key into CrateDefinitions.
     */
    private final String crateId;

    public CrateBlock(String crateId, JsonObject initialBlockConfig) {
        super(createProperties(initialBlockConfig));
        this.crateId = crateId;
        // The Block super constructor has already called createBlockStateDefinition, so OPENING
        // exists here; every crate starts in the not-opening state.
        this.registerDefaultState(this.stateDefinition.any().setValue(OPENING, false));
    }

    public CrateBlock(String crateId) {
        super(createProperties(null));
        this.crateId = crateId;
        this.registerDefaultState(this.stateDefinition.any().setValue(OPENING, false));
    }

    /**
     * Colour, strength and sound are fixed for every crate; only light_level is read from the
     * config and applied as a constant to all states, so light_level 12 makes every crate of that
     * type emit 12. With no config, or no light_level, no lightLevel is set.
     */
    private static BlockBehaviour.Properties createProperties(@Nullable JsonObject config) {
        BlockBehaviour.Properties props = BlockBehaviour.Properties.of()
            .mapColor(MapColor.WOOD)
            .strength(2.0f, 3.0f)
            .sound(SoundType.WOOD);
        if (config != null && config.has("light_level")) {
            int light = config.get("light_level").getAsInt();
            props.lightLevel(state -> light);
        }
        return props;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(OPENING);
    }

    public String getCrateId() { return crateId; }

    /**
     * Looked up on every call rather than cached, so a reload is seen at once; null when the
     * current definitions have no entry for this id.
     */
    @Nullable
    private CrateDefinition def() { return CrateDefinitions.get(crateId); }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // All crate blocks share the one registered type, whose factory reads crateId back from
        // this block.
        return FenleNo.CRATE_BLOCK_ENTITY.get().create(pos, state);
    }

    /* ===== Gate breaking to OPs ===== */

    @Override
    @SuppressWarnings({"deprecation", "null"})
    public float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // Deny breaking progress for non-OP (2+)
        if (player instanceof ServerPlayer sp && !sp.hasPermissions(2)) {
            // Only server-side players are checked; on the client the player is not a
            // ServerPlayer, so client-side progress follows the normal rules. Below permission
            // level 2 the server reports zero progress, so mining never completes.
            return 0.0F; // prevents actual breaking
        }
        return super.getDestroyProgress(state, player, level, pos);
    }

    /**
     * This branch asks for level 4 while getDestroyProgress lets level 2 through, so players at
     * level 2 or 3 can mine the block and reach it; it writes the current state back with a full
     * update and returns without calling super.
     */
    @Override
    @SuppressWarnings("deprecation")
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Extra safeguard: if somehow attempted, cancel if not OP (4+)
        if (!level.isClientSide && player instanceof ServerPlayer sp && !sp.hasPermissions(4)) {
            // Re-place the block to undo the break attempt
            level.setBlock(pos, state, Block.UPDATE_ALL);
            return state;
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    /* ===== Interaction (preview / open) ===== */

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hitResult) {
        // Server-only logic
        if (!(player instanceof ServerPlayer serverPlayer)) return ItemInteractionResult.SUCCESS;

        // The client returned SUCCESS above, so everything from here runs on the server.
        if (stack.getItem() instanceof CrateKeyItem keyItem) {
            // Ids are compared exactly; both sides are sanitized base ids, so a gold key fits only
            // the gold crate.
            if (!keyItem.getCrateId().equals(crateId)) {
                player.displayClientMessage(Component.literal("This key doesn't fit this crate!"), true);
                return ItemInteractionResult.FAIL;
            }

            // Check & respect cooldown
            if (serverPlayer.getCooldowns().isOnCooldown(keyItem)) {
                player.displayClientMessage(Component.literal("That key is on cooldown!"), true);
                return ItemInteractionResult.FAIL;
            }

            // Open crate
            boolean opened = openCrate(serverPlayer, level, pos, state, stack, keyItem);
            // FAIL covers a missing definition or a crate already opening; in both cases openCrate
            // returns before the key is used.
            return opened ? ItemInteractionResult.SUCCESS : ItemInteractionResult.FAIL;
        }

        // Any other item falls through to useWithoutItem, so holding it behaves like an empty
        // hand.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hitResult) {
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.SUCCESS;

        if (sp.isShiftKeyDown()) {
            showPreview(sp);
            PacketDistributor.sendToPlayer(sp, new CratePreviewPayload(pos, crateId));
            return InteractionResult.SUCCESS;
        }

        CrateDefinition def = def();
        // Falls back to the crate id when no definition is loaded for it.
        String name = def != null ? def.getDisplayName() : crateId;
        sp.displayClientMessage(Component.literal("You need a " + name + " Key to open this crate!"), true);
        sp.displayClientMessage(Component.literal("Shift-click to preview rewards!"), false);
        return InteractionResult.SUCCESS;
    }

    private void showPreview(ServerPlayer player) {
        CrateDefinition def = def();
        if (def == null) {
            player.sendSystemMessage(Component.literal("Crate config missing for id: " + crateId));
            return;
        }

        player.sendSystemMessage(Component.literal("=== " + def.getDisplayName() + " Preview ==="));
        player.sendSystemMessage(Component.literal("Possible Rewards:"));

        var rewards = def.getRewards();
        // Guaranteed rewards are left out of the weight total, so only weighted rewards share the
        // 100%. For example weights 1 and 3 plus one guaranteed reward give a total of 4 and show
        // 25.0%, 75.0% and 100%.
        int totalWeight = rewards.stream().filter(r -> !r.isGuaranteed()).mapToInt(r -> r.getWeight()).sum();

        for (var reward : rewards) {
            String guaranteed = reward.isGuaranteed() ? " [Guaranteed]" : "";
            String chanceText;
            if (reward.isGuaranteed()) chanceText = "100%";
            else if (totalWeight > 0) {
                // The 100.0 makes the division floating point; a zero total never gets here, so
                // weighted entries show N/A instead of dividing by zero.
                double chance = (reward.getWeight() * 100.0) / totalWeight;
                chanceText = String.format("%.1f%%", chance);
            } else chanceText = "N/A";

            player.sendSystemMessage(Component.literal("  - " + reward.getDisplayText() + " (" + chanceText + ")" + guaranteed));
        }
        player.sendSystemMessage(Component.literal("Rewards per opening: " + def.getMinRewards() + " - " + def.getMaxRewards()));
    }

    private boolean openCrate(ServerPlayer player, Level level, BlockPos pos, BlockState state,
                              ItemStack keyStack, CrateKeyItem keyItem) {
        if (level.isClientSide) return false;

        CrateDefinition def = def();
        // Returning here leaves both the block state and the key untouched.
        if (def == null) {
            player.displayClientMessage(Component.literal("This crate is not configured correctly (" + crateId + ")."), true);
            return false;
        }

        // Already opening? A state still marked from an opening that was lost, as when the server
        // stopped during the animation, does not count.
        if (state.hasProperty(OPENING) && state.getValue(OPENING)
                && level.getBlockEntity(pos) instanceof CrateBlockEntity openingBE && openingBE.isOpening()) {
            // Refusal needs both the state flag and the block entity's own opening flag.
            player.displayClientMessage(Component.literal("This crate is already opening!"), true);
            return false;
        }

        // Mark the crate as opening
        level.setBlockAndUpdate(pos, state.setValue(OPENING, true));

        // Consume one key if not creative
        if (!player.getAbilities().instabuild) {
            // Creative players (instabuild) keep their key; otherwise the held stack loses exactly
            // one.
            keyStack.shrink(1);
        }

        // Sounds
        level.playSound(null, pos, SoundEvents.CHEST_OPEN, SoundSource.BLOCKS, 1.0f, 1.0f);

        // Start the opening sequence on the block entity
        BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof CrateBlockEntity crateBE) {
            crateBE.startOpening(player, keyItem);
        }

        // Start cooldown & sync to client
        int cd = keyItem.getCooldownTicks();
        // A cooldown of zero or less skips both the cooldown and the sync payload. Cooldowns are
        // tracked per Item, so every stack of this key type is blocked for cd ticks, for example
        // 100 ticks is five seconds at 20 ticks per second.
        if (cd > 0) {
            player.getCooldowns().addCooldown(keyItem, cd);
            // Look up the key's registry id for the payload
            ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(keyItem);
            // Sends the key's registry id and the length so the client's cooldown display matches
            // the server.
            PacketDistributor.sendToPlayer(player, new KeyCooldownSyncPayload(itemId, cd));
        }

        return true;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // No static model is drawn; the block entity renderer draws the crate.
        return RenderShape.ENTITYBLOCK_ANIMATED; // renderer driven by BE
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
        // No ticker on the client, so the opening sequence advances only on the server.
        if (level.isClientSide) return null;
        return (lvl, pos, st, be) -> {
            // The ticker is returned for any block entity type, so the instanceof check limits it
            // to crate block entities.
            if (be instanceof CrateBlockEntity crateBE) {
                crateBE.tick(lvl, pos, st, crateBE);
            }
        };
    }
}
