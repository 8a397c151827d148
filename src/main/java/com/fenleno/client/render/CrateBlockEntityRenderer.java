/*
 * Draws a crate block entity by rendering its block state's baked model again each frame, once for
 * each render type the model reports, lit with the light value passed in by the caller.
 */
package com.fenleno.client.render;

import com.fenleno.block.CrateBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

public class CrateBlockEntityRenderer implements BlockEntityRenderer<CrateBlockEntity> {

    public CrateBlockEntityRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void render(CrateBlockEntity be, float partialTick, PoseStack poseStack,
                      MultiBufferSource buffer, int packedLight, int packedOverlay) {
        Level level = be.getLevel();
        // A block entity that is not attached to a level has nothing to draw against, so rendering
        // stops here.
        if (level == null) return;

        BlockState state = be.getBlockState();
        if (state == null) return;

        Minecraft mc = Minecraft.getInstance();
        BakedModel model = mc.getBlockRenderer().getBlockModel(state);

        ModelBlockRenderer modelRenderer = mc.getBlockRenderer().getModelRenderer();

        // Use position-based seed for consistent rendering
        BlockPos pos = be.getBlockPos();
        // The seed comes from the block position, so one block picks the same render types every
        // frame while neighbouring crates may differ.
        long seed = state.getSeed(pos);
        RandomSource rand = RandomSource.create(seed);

        // No transform is applied between push and pop, so the model draws at whatever origin the
        // caller's pose stack already holds.
        poseStack.pushPose();

        // Render the model for each render type
        for (RenderType rt : model.getRenderTypes(state, rand, ModelData.EMPTY)) {
            // Colour multipliers of 1.0 leave the model's colours unchanged, and the overlay is
            // fixed to none instead of using the packedOverlay argument.
            modelRenderer.renderModel(
                    poseStack.last(),
                    buffer.getBuffer(rt),
                    state,
                    model,
                    1.0f,
                    1.0f,
                    1.0f,
                    packedLight,
                    OverlayTexture.NO_OVERLAY,
                    ModelData.EMPTY,
                    rt
            );
        }

        poseStack.popPose();
    }
}
