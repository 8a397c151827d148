// Stand-in for NeoForge's PacketDistributor: encodes a payload, decodes it on the other side of the one connection, and handles it.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /** The server player the client is connected as (set by the host when the player joins). */
    private static ServerPlayer connection;

    private PacketDistributor() {}

    public static void connect(ServerPlayer player) { connection = player; }

    /** To the client, when the player is the one connected. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // A payload for any other player is silently dropped; NeoForge sends it over that player's
        // own connection.
        if (player != connection) return;
        Minecraft mc = Minecraft.getInstance();
        Player receiver = mc == null ? player : mc.player;
        deliver(payload, true, receiver);
        for (CustomPacketPayload p : payloads) deliver(p, true, receiver);
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (connection == null) throw new IllegalStateException("Cannot send serverbound payloads without a connection");
        deliver(payload, false, connection);
        for (CustomPacketPayload p : payloads) deliver(p, false, connection);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload, boolean toClient, Player receiverSidePlayer) {
        PayloadRegistrar.Registration<T> reg = (PayloadRegistrar.Registration<T>) PayloadRegistrar.get(payload.type().id());
        if (reg == null || (toClient ? !reg.toClient() : !reg.toServer())) {
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " may not be sent to the " + (toClient ? "client" : "server"));
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), connection.level().registryAccess());
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec = reg.codec();
        // The payload is encoded, decoded and handled at once on the calling thread; in NeoForge
        // the handler runs on the receiving side after the bytes arrive.
        codec.encode(buf, payload);
        T received = codec.decode(buf);
        IPayloadContext context = () -> receiverSidePlayer;
        reg.handler().handle(received, context);
    }
}
