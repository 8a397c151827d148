// Stand-in for Minecraft's BlockEntityRenderers: renderer providers by block entity type.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockEntityRenderers {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> PROVIDERS = new HashMap<>();
    private static final Map<BlockEntityType<?>, BlockEntityRenderer<?>> RENDERERS = new HashMap<>();

    private BlockEntityRenderers() {}

    public static synchronized <T extends BlockEntity> void register(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
        RENDERERS.remove(type);
    }

    /** The renderer for the type, made from its provider on first use; null when none is registered. */
    @SuppressWarnings("unchecked")
    public static synchronized BlockEntityRenderer<BlockEntity> get(BlockEntityType<?> type) {
        BlockEntityRenderer<?> r = RENDERERS.get(type);
        if (r == null) {
            BlockEntityRendererProvider<?> p = PROVIDERS.get(type);
            if (p == null) return null;
            r = p.create(new BlockEntityRendererProvider.Context());
            RENDERERS.put(type, r);
        }
        return (BlockEntityRenderer<BlockEntity>) r;
    }
}
