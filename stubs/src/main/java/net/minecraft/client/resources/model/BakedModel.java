// Stand-in for Minecraft's BakedModel: a block model that reports the render types it is drawn with.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

public interface BakedModel {
    Iterable<RenderType> getRenderTypes(BlockState state, RandomSource random, ModelData data);
}
