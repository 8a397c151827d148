package com.fenleno.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Payload exchanged between client and server when a player opens a crate.
 * Contains the crate block's position in the world and the crate ID.
 *
 * @param pos     The world position of the crate block
 * @param crateId The ID of the crate to open (e.g., "common", "rare")
 */
public record CrateOpenPayload(BlockPos pos, String crateId) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<CrateOpenPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("fenleno", "crate_open"));

    /**
     * On the wire the position comes before the ID. encode and the buffer constructor must keep
     * this order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CrateOpenPayload> STREAM_CODEC =
            StreamCodec.of(
                (buf, payload) -> encode(buf, payload),
                buf -> new CrateOpenPayload(buf));

    public CrateOpenPayload(RegistryFriendlyByteBuf buf) {
        // readUtf without a limit uses the buffer's default maximum length, and writeUtf in encode
        // applies the same default.
        this(buf.readBlockPos(), buf.readUtf());
    }

    public static void encode(RegistryFriendlyByteBuf buf, CrateOpenPayload payload) {
        buf.writeBlockPos(payload.pos);
        buf.writeUtf(payload.crateId);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
