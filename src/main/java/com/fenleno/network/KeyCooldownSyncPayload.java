package com.fenleno.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Sent from server to a specific player to sync their key cooldown.
 *
 * @param itemId ResourceLocation of the key item (registry id)
 * @param remainingTicks Cooldown ticks to display (clamped to zero or more on the wire)
 */
public record KeyCooldownSyncPayload(ResourceLocation itemId, int remainingTicks)
        implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<KeyCooldownSyncPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("fenleno", "key_cooldown_sync"));

    /**
     * Uses a plain FriendlyByteBuf because no registry access is needed.
     */
    public static final StreamCodec<FriendlyByteBuf, KeyCooldownSyncPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, msg) -> {
                        buf.writeResourceLocation(msg.itemId());
                        // Negative values are clamped to 0 both when written and when read. As a
                        // VarInt, a value of 100 ticks takes one byte.
                        buf.writeVarInt(Math.max(0, msg.remainingTicks()));
                    },
                    buf -> new KeyCooldownSyncPayload(
                            buf.readResourceLocation(), Math.max(0, buf.readVarInt())));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
