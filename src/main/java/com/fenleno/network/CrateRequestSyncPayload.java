package com.fenleno.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Sent from client to server to request a crate JSON sync.
 *
 * This is a lightweight "ping" payload. The server will respond with a {@link CrateSyncPayload}.
 */
public record CrateRequestSyncPayload() implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<CrateRequestSyncPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("fenleno", "crate_request_sync"));

    /**
     * Carries no bytes. Receiving the type alone tells the server to answer with a
     * CrateSyncPayload.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CrateRequestSyncPayload> STREAM_CODEC =
            StreamCodec.of((buf, pkt) -> {
                // no data
            }, buf -> new CrateRequestSyncPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
