// Stand-in for Minecraft's Level: block states and block entities by position, tickers, sounds and drops.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;

import standin.Output;

public class Level implements BlockGetter {
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final World world;

    /** The blocks of one world, shared by the server level and the client's view of it. */
    private static final class World {
        final Map<BlockPos, BlockState> states = new LinkedHashMap<>();
        final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
        final List<ItemStack> drops = new ArrayList<>();
        long gameTime;
    }

    /** A new world. */
    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
        this.world = new World();
    }

    /** Another side's view of the same world (the client's view of the server level). */
    public Level(boolean isClientSide, Level sameWorld) {
        this.isClientSide = isClientSide;
        this.world = sameWorld.world;
    }

    public MinecraftServer getServer() { return null; }
    public long getGameTime() { return world.gameTime; }
    public RegistryAccess registryAccess() { return RegistryAccess.BUILT_IN; }
    public FeatureFlagSet enabledFeatures() { return FeatureFlagSet.VANILLA; }

    /** The state at pos, or null for air. */
    @Override public BlockState getBlockState(BlockPos pos) { return world.states.get(pos); }

    @Override public BlockEntity getBlockEntity(BlockPos pos) { return world.blockEntities.get(pos); }

    public Map<BlockPos, BlockEntity> getBlockEntities() { return world.blockEntities; }

    /**
     * Sets the state (null removes the block). The block entity stays, following the state, when the
     * block stays the same; otherwise a new one comes from the block's newBlockEntity.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = world.states.get(pos);
        if (state == null) {
            world.states.remove(pos);
            world.blockEntities.remove(pos);
            return old != null;
        }
        world.states.put(pos, state);
        BlockEntity be = world.blockEntities.get(pos);
        if (old != null && old.getBlock() == state.getBlock() && be != null) {
            be.setBlockState(state);
            return true;
        }
        world.blockEntities.remove(pos);
        if (state.getBlock() instanceof EntityBlock eb) {
            BlockEntity created = eb.newBlockEntity(pos, state);
            if (created != null) {
                created.setLevel(this);
                world.blockEntities.put(pos, created);
            }
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }

    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, null, 3); }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        Output.print("[sound] " + sound + " at " + pos);
    }

    /** An item left lying in the world at pos. */
    public void addDrop(ItemStack stack, BlockPos pos) { world.drops.add(stack); }

    public List<ItemStack> getDrops() { return world.drops; }

    /** One game tick: block entity tickers, then the clock. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        for (BlockEntity be : new ArrayList<>(world.blockEntities.values())) {
            BlockState state = world.states.get(be.getBlockPos());
            if (state != null && state.getBlock() instanceof EntityBlock eb) {
                BlockEntityTicker ticker = eb.getTicker(this, state, be.getType());
                if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
            }
        }
        world.gameTime++;
    }
}
