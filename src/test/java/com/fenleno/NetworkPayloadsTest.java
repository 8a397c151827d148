/*
 * Encodes the three network payloads to a byte buffer and decodes them back, checking the length
 * limits and a clamped cooldown value.
 */
package com.fenleno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fenleno.network.CrateEditPayload;
import com.fenleno.network.CrateSyncPayload;
import com.fenleno.network.KeyCooldownSyncPayload;

import io.netty.buffer.Unpooled;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class NetworkPayloadsTest {
    /**
     * An unpooled buffer with an empty registry access is enough for payloads that carry only
     * strings, ids and ints.
     */
    static RegistryFriendlyByteBuf buf() {
        return new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
    }

    @Test
    void payloadsRoundTripWithinTheirLengthLimits() {
        RegistryFriendlyByteBuf b = buf();
        // A 256-character crate id is the longest that encodes; the 257-character id below fails.
        CrateEditPayload edit = new CrateEditPayload("x".repeat(256), "{}");
        CrateEditPayload.STREAM_CODEC.encode(b, edit);
        assertEquals(edit, CrateEditPayload.STREAM_CODEC.decode(b));
        assertThrows(RuntimeException.class, () -> CrateEditPayload.STREAM_CODEC.encode(buf(), new CrateEditPayload("x".repeat(257), "{}")));
        // Sync data is refused above 2,000,000 characters.
        assertThrows(RuntimeException.class, () -> CrateSyncPayload.STREAM_CODEC.encode(buf(), new CrateSyncPayload("x".repeat(2_000_001))));

        ResourceLocation key = ResourceLocation.fromNamespaceAndPath("fenleno", "poke_key");
        // The same buffer is reused; the edit payload was already read out in full, so decoding
        // starts at the cooldown bytes.
        KeyCooldownSyncPayload.STREAM_CODEC.encode(b, new KeyCooldownSyncPayload(key, -20));
        // A negative tick count comes back as 0.
        assertEquals(new KeyCooldownSyncPayload(key, 0), KeyCooldownSyncPayload.STREAM_CODEC.decode(b));
    }
}
