// Stand-in for Minecraft's BlockRenderDispatcher: gives a block state's model and the model renderer.
package net.minecraft.client.renderer.block;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

public class BlockRenderDispatcher {
    private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();

    /** Every block state has a plain model drawn once, as solid. */
    public BakedModel getBlockModel(BlockState state) { return new BlockModel(state); }

    public ModelBlockRenderer getModelRenderer() { return modelRenderer; }

    private record BlockModel(BlockState state) implements BakedModel {
        @Override public Iterable<RenderType> getRenderTypes(BlockState s, RandomSource random, ModelData data) {
            return List.of(RenderType.solid());
        }

        @Override public String toString() { return "model of " + state; }
    }
}
