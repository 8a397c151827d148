// Stand-in for Minecraft's ModelBlockRenderer: prints what it is asked to draw instead of drawing.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;
import standin.Output;

public class ModelBlockRenderer {
    public void renderModel(PoseStack.Pose pose, VertexConsumer buffer, BlockState state, BakedModel model,
                            float red, float green, float blue, int packedLight, int packedOverlay,
                            ModelData data, RenderType renderType) {
        // Writes one line to Output instead of emitting quads; the pose, buffer, model, overlay
        // and model data are ignored.
        StringBuilder sb = new StringBuilder("[render] ").append(state)
                .append(" type ").append(renderType)
                .append(" light ").append(packedLight);
        if (red != 1f || green != 1f || blue != 1f) sb.append(" tint ").append(red).append(',').append(green).append(',').append(blue);
        Output.print(sb.toString());
    }
}
