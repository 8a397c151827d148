package com.fenleno.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Payload sent from client to server to apply live edits to a crate.
 * Contains crate ID and the new config JSON to merge.
 *
 * The configJson can be up to 2,000,000 characters.
 */
public record CrateEditPayload(String crateId, String configJson) implements CustomPacketPayload {
    public static final Type<CrateEditPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("fenleno", "crate_edit"));

    /**
     * Writer and reader use the same limits. A string longer than the limit fails to encode
     * instead of being truncated.
     */
    private static final int MAX_ID_LEN = 256;
    /**
     * If this cap differs between the sending and receiving side, the reader will reject strings
     * the writer accepted.
     */
    private static final int MAX_JSON_LEN = 2_000_000;

    public static final StreamCodec<RegistryFriendlyByteBuf, CrateEditPayload> STREAM_CODEC = StreamCodec.of(
        (buf, pkt) -> {
            buf.writeUtf(pkt.crateId(), MAX_ID_LEN);
            buf.writeUtf(pkt.configJson(), MAX_JSON_LEN);
        },
        buf -> new CrateEditPayload(
            buf.readUtf(MAX_ID_LEN),
            buf.readUtf(MAX_JSON_LEN)
        )
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
