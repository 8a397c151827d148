// Stand-in for Mojang's VertexConsumer: a buffer handed to renderers; nothing is written to it here.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}
