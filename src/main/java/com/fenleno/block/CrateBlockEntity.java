package com.fenleno.block;

import com.fenleno.FenleNo;
import com.fenleno.api.RewardType;
import com.fenleno.config.CrateDefinition;
import com.fenleno.config.CrateDefinitions;
import com.fenleno.item.CrateKeyItem;
import com.fenleno.network.KeyCooldownSyncPayload;
import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;

/**
 * Block Entity for crate blocks — handles the opening animation timer and reward granting.
 *
 * The opening sequence is 3 seconds (60 ticks):
 * - Particles spawn every 5 ticks, with extra particles after tick 30
 * - At tick 60: Grant rewards and close
 */
public class CrateBlockEntity extends BlockEntity {

    private static final Logger LOGGER = LogUtils.getLogger();

    private final String crateId;
    private ServerPlayer openingPlayer;
    private int openingTicks = 0;
    // Pre-rolled rewards for the current opening (rolled once when opening begins).
    private List<RewardType> pendingRewards;

    /** Total duration of the opening animation in ticks (3 seconds at 20 TPS). */
    private static final int OPENING_DURATION = 60;

    // Success-only cooldown payload stored while opening.
    private ResourceLocation openingKeyItemId;
    private int openingCooldownTicks;

    /**
     * Creates a crate block entity for a specific crate id.
     */
    public CrateBlockEntity(String crateId, BlockPos pos, BlockState state) {
        super(FenleNo.CRATE_BLOCK_ENTITY.get(), pos, state);
        this.crateId = crateId;
    }

    /**
     * Returns the crate id associated with this block entity.
     */
    public String getCrateId() {
        return crateId;
    }

    /**
     * Starts the opening sequence. Pre-rolls rewards from the authoritative server-side
     * CrateDefinition so the opened reward set is consistent.
     * <p>
     * Cooldown is NOT applied here — it's applied only once the opening completes.
     */
    public void startOpening(ServerPlayer player, CrateKeyItem keyItem) {
        // Overwrites any opening already in progress: the player, key and cooldown are replaced
        // and the timer restarts from 0.
        this.openingPlayer = player;
        this.openingTicks = 0;
        this.openingKeyItemId = BuiltInRegistries.ITEM.getKey(keyItem);
        // Negative key cooldowns become 0, which makes the completion step skip the cooldown.
        this.openingCooldownTicks = Math.max(0, keyItem.getCooldownTicks());

        // Roll rewards from server authoritative definition.
        CrateDefinition def = CrateDefinitions.get(crateId);
        // With no definition the opening still runs to completion with an empty list. The player
        // then sees "(No rewards configured)" and the key cooldown is still applied.
        if (def == null) {
            LOGGER.warn("Crate '{}' has no live definition on server; cannot roll rewards.", crateId);
            this.pendingRewards = List.of();
            setChanged();
            return;
        }

        long seed;
        if (level != null) {
            // Mixes world randomness, game time, block position and the player's UUID low bits, so
            // two crates opened in the same tick roll different rewards.
            seed = level.random.nextLong()
                ^ level.getGameTime()
                ^ worldPosition.asLong()
                ^ player.getUUID().getLeastSignificantBits();
        } else {
            seed = System.nanoTime() ^ worldPosition.asLong() ^ player.getUUID().getLeastSignificantBits();
        }
        // Rewards are fixed here at the start. A definition change during the animation does not
        // alter this opening.
        this.pendingRewards = def.rollRewards(new Random(seed));

        setChanged();
    }

    /**
     * Server-side tick for the opening animation.
     */
    public void tick(Level level, BlockPos pos, BlockState state, CrateBlockEntity blockEntity) {
        // A tick of -1 marks a finished opening, and a null player means it never started, so both
        // stop the timer.
        if (openingPlayer == null || openingTicks < 0) return;

        openingTicks++;

        // Spawn particles during opening
        if (level instanceof ServerLevel serverLevel) {
            // Particles fire on ticks 5, 10, …, 60, which is 12 bursts. The last burst happens on
            // the same tick as completion.
            if (openingTicks % 5 == 0) {
                spawnParticles(serverLevel, pos);
            }

            // Complete opening at tick 60
            if (openingTicks >= OPENING_DURATION) {
                // Completion only happens on a ServerLevel. It resets the tick to -1, so this runs
                // once per opening.
                completeOpening(level, pos, state);
            }
        }
    }

    private void spawnParticles(ServerLevel level, BlockPos pos) {
        double x = pos.getX() + 0.5;
        double y = pos.getY() + 1.0;
        double z = pos.getZ() + 0.5;

        // Sparkle particles
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
            x, y, z, 5, 0.3, 0.3, 0.3, 0.1);

        // Increase intensity as animation progresses
        if (openingTicks > 30) {
            // Only bursts after tick 30 add these, which is ticks 35 to 60, or 6 extra bursts.
            level.sendParticles(ParticleTypes.TOTEM_OF_UNDYING,
                x, y, z, 3, 0.2, 0.2, 0.2, 0.05);
        }
    }

    private void completeOpening(Level level, BlockPos pos, BlockState state) {
        if (openingPlayer == null || pendingRewards == null) return;

        // Revert to closed state
        level.setBlockAndUpdate(pos, state.setValue(CrateBlock.OPENING, false));

        // Play completion sound
        level.playSound(null, pos, SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.5f, 1.2f);

        // Display crate name at the top
        openingPlayer.sendSystemMessage(
            Component.literal("=== ")
                .append(Component.literal(getCrateDisplayName())
                    .withStyle(style -> style.withColor(0xFFD700)))  // Gold color for crate name
                .append(" Rewards ==="));

        // Grant the server-authoritative pre-rolled rewards.
        if (pendingRewards.isEmpty()) {
            openingPlayer.sendSystemMessage(Component.literal("  - (No rewards configured)"));
        } else {
            for (RewardType reward : pendingRewards) {
                // Each reward is isolated, so one failing grant does not stop the rest. A failed
                // reward gets no chat line.
                try {
                    reward.grant(openingPlayer);
                    openingPlayer.sendSystemMessage(Component.literal("  - ").append(reward.getDisplayText()));
                } catch (Exception e) {
                    LOGGER.error("Failed to grant reward to player {}", openingPlayer.getName().getString(), e);
                }
            }
        }

        // Mark open as success: consume cooldown immediately here (not at use-time).
        applyCooldownOnSuccess(openingPlayer);

        // Clear state
        openingPlayer = null;
        // Sentinel read by tick() and isOpening() as idle until startOpening sets it back to 0.
        openingTicks = -1;
        pendingRewards = null;
        openingKeyItemId = null;
        openingCooldownTicks = 0;
        setChanged();
    }

    /**
     * Applies a cooldown to the key item used to open this crate.
     * <p>
     * This is intentionally called ONLY on successful opening of the block-entity
     * (i.e., after the animation timer completes and rewards are granted).
     */
    private void applyCooldownOnSuccess(ServerPlayer player) {
        if (player == null) {
            return;
        }
        // No cooldown is applied when there is no stored key id or when the cooldown is zero.
        if (openingKeyItemId == null) {
            return;
        }
        if (openingCooldownTicks <= 0) {
            return;
        }

        Item item = BuiltInRegistries.ITEM.get(openingKeyItemId);
        if (item == null) {
            return;
        }

        // The server cooldown and the client cache are updated together so the client UI shows the
        // same remaining ticks.
        player.getCooldowns().addCooldown(item, openingCooldownTicks);
        PacketDistributor.sendToPlayer(player,
            new KeyCooldownSyncPayload(openingKeyItemId, openingCooldownTicks));
    }

    private String getCrateDisplayName() {
        CrateDefinition def = CrateDefinitions.get(crateId);
        // Falls back to the raw crate id when the crate has no live definition.
        return def != null ? def.getDisplayName() : crateId;
    }

    /** Whether this crate is currently opening. */
    public boolean isOpening() {
        return openingPlayer != null && openingTicks >= 0;
    }

    /** Returns the opening progress from 0.0 to 1.0. */
    public float getOpeningProgress() {
        // While opening this is 0.0 to 1.0, e.g. tick 30 gives 0.5. After completion the tick is
        // -1, so it returns -1/60.
        return openingTicks / (float) OPENING_DURATION;
    }
}
