package com.fenleno.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Payload sent from server to client containing crate JSON data.
 * Used to sync crate configs from server -> client.
 * The allCratesJson contains a map of crate ID → full JSON config object,
 * limited to 2,000,000 characters.
 */
public record CrateSyncPayload(String allCratesJson) implements CustomPacketPayload {
    public static final Type<CrateSyncPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("fenleno", "crate_sync"));

    /**
     * Writer and reader share the 2,000,000 character cap. Pretty-printed crate files larger than
     * that in total fail to encode instead of being cut short.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CrateSyncPayload> STREAM_CODEC = StreamCodec.of(
        (buf, pkt) -> buf.writeUtf(pkt.allCratesJson(), 2_000_000),
        buf -> new CrateSyncPayload(buf.readUtf(2_000_000))
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
