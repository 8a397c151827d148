/*
 * Carries a crate block position and a crate ID, encoded as the block position followed by the ID
 * string.
 */
package com.fenleno.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Payload identifying a crate to preview.
 *
 * @param pos     Crate block position
 * @param crateId Crate ID
 */
public record CratePreviewPayload(BlockPos pos, String crateId) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<CratePreviewPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("fenleno", "crate_preview"));

    /**
     * Both directions go through encode and the buffer constructor, so the wire format is defined
     * only in those two members.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CratePreviewPayload> STREAM_CODEC =
            StreamCodec.of(
                (buf, payload) -> encode(buf, payload),
                buf -> new CratePreviewPayload(buf));

    /**
     * Reads in the same order that encode writes, position then ID; changing one order without the
     * other would misread every packet.
     */
    public CratePreviewPayload(RegistryFriendlyByteBuf buf) {
        this(buf.readBlockPos(), buf.readUtf());
    }

    public static void encode(RegistryFriendlyByteBuf buf, CratePreviewPayload payload) {
        buf.writeBlockPos(payload.pos);
        buf.writeUtf(payload.crateId);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
