// Stand-in for the Pixelmon API's StorageProxy: one party per player, kept by UUID.
package com.pixelmonmod.pixelmon.api.storage;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

public final class StorageProxy {
    private static final Map<UUID, PlayerPartyStorage> PARTIES = new ConcurrentHashMap<>();

    private StorageProxy() {}

    public static PlayerPartyStorage getPartyNow(ServerPlayer player) {
        return PARTIES.computeIfAbsent(player.getUUID(), uuid -> new PlayerPartyStorage());
    }
}
