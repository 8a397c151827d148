package com.fenleno.network;

import com.fenleno.config.CrateConfigLoader;
import com.fenleno.config.CrateDefinition;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

/**
 * Packet sent from Server to Client to sync the crate configurations.
 * Uses a string JSON representation of the crate definitions.
 */
public record SyncCratesPacket(String json) {
    /**
     * Channel id the payload is registered and received under; both sides must use the same value.
     */
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("fenleno", "sync_crates");
    
    // Codec mapping buffer to the JSON string
    public static final StreamCodec<FriendlyByteBuf, SyncCratesPacket> CODEC = StreamCodec.of(
        (buf, pkt) -> buf.writeUtf(pkt.json(), 2000000), // Allow up to 2,000,000 characters for the string
        buf -> new SyncCratesPacket(buf.readUtf(2000000))
    );
    
    // Factory method to create a packet containing all currently loaded crate definitions
    public static SyncCratesPacket fromServer(Gson gson) {
        // Each crate becomes a top-level property keyed by its name, so the client can rebuild the
        // same name-to-definition map. The whole JSON must fit the 2,000,000-character limit in
        // CODEC, or encoding fails.
        JsonObject root = new JsonObject();
        for (Map.Entry<String, CrateDefinition> e : CrateConfigLoader.getAllCrateDefinitions().entrySet()) {
            root.add(e.getKey(), gson.toJsonTree(e.getValue()));
        }
        return new SyncCratesPacket(gson.toJson(root));
    }
}
