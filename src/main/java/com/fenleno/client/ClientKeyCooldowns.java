package com.fenleno.client;

import com.fenleno.network.KeyCooldownSyncPayload;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/**
 * Client-side cache of key item cooldowns from the server.
 */
public final class ClientKeyCooldowns {

    /**
     * The concurrent map lets sync writes and the tick sweep run on different threads.
     */
    private static final Map<ResourceLocation, Integer> REMAINING = new ConcurrentHashMap<>();

    private ClientKeyCooldowns() {}

    public static void onSync(KeyCooldownSyncPayload payload) {
        // A sync overwrites the local estimate. Zero values are stored, then removed on the next
        // tick.
        REMAINING.put(payload.itemId(), Math.max(0, payload.remainingTicks()));
    }

    /**
     * Returns remaining ticks for the given key item, or 0 if not on cooldown.
     */
    public static int getRemainingTicks(ResourceLocation itemId) {
        return REMAINING.getOrDefault(itemId, 0);
    }

    /**
     * Client-side tick update to keep UI values smooth.
     * Server remains source of truth; this only decrements locally.
     */
    public static void tickClient() {
        // Counts down one per call, and never below 0.
        REMAINING.replaceAll((k, v) -> Math.max(0, v - 1));
        // Expired entries are dropped. Lookups then return the default of 0.
        REMAINING.entrySet().removeIf(e -> e.getValue() <= 0);
    }
}
