// Stand-in for Minecraft's MultiBufferSource: hands out a vertex buffer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

@FunctionalInterface
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** A source whose buffers hold nothing; each knows only its render type. */
    static MultiBufferSource immediate() {
        return type -> new VertexConsumer() {
            @Override public String toString() { return "buffer(" + type + ")"; }
        };
    }
}
