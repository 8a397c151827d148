package com.fenleno.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.fenleno.FenleNo;
import com.fenleno.client.ClientCrateData;
import com.fenleno.client.ClientKeyCooldowns;
import com.fenleno.client.CratePreviewScreen;
import com.fenleno.config.CrateDefinitions;
import com.mojang.logging.LogUtils;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;

/**
 * Handles networking setup and packet processing for Hel's Crates.
 *
 * IMPORTANT:
 * - Payload+StreamCodec registration must happen during RegisterPayloadHandlersEvent (mod bus).
 * - Handlers execute on the main thread via IPayloadContext.enqueueWork.
 * - Crate JSON sync is explicit via (CrateSyncPayload).
 */
public class NetworkingHandler {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Pretty printing applies both to files written to disk and to the sync payload, so the
     * whitespace counts toward the payload's 2,000,000 character cap.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static void register() {
        // Intentionally empty: payload and handler registration is done via {@link RegisterPayloadHandlersEvent}
        // in {@link #registerPayloadHandlers(RegisterPayloadHandlersEvent)}.
    }

    public static void registerPayloadHandlers(RegisterPayloadHandlersEvent event) {
        final PayloadRegistrar registrar = event.registrar("fenleno");

        // Client/server bidirectional: open request.
        registrar.playBidirectional(
            CrateOpenPayload.TYPE,
            CrateOpenPayload.STREAM_CODEC,
            NetworkingHandler::handleCrateOpen);

        // Client -> server: apply live crate JSON edits.
        registrar.playToServer(
            CrateEditPayload.TYPE,
            CrateEditPayload.STREAM_CODEC,
            NetworkingHandler::handleCrateEdit);

        // Client -> server: ping to request a crate sync.
        registrar.playToServer(
            CrateRequestSyncPayload.TYPE,
            CrateRequestSyncPayload.STREAM_CODEC,
            NetworkingHandler::handleCrateRequestSync);

        // Server -> client: sync crate JSON.
        registrar.playToClient(
            CrateSyncPayload.TYPE,
            CrateSyncPayload.STREAM_CODEC,
            NetworkingHandler::handleCrateSyncClient);

        // Server -> client: open the preview screen of a crate.
        registrar.playToClient(
            CratePreviewPayload.TYPE,
            CratePreviewPayload.STREAM_CODEC,
            NetworkingHandler::handleCratePreviewClient);

        // Server -> client: sync player key cooldowns (for UI display)
        registrar.playToClient(
            KeyCooldownSyncPayload.TYPE,
            KeyCooldownSyncPayload.STREAM_CODEC,
            NetworkingHandler::handleKeyCooldownSyncClient);
    }

    /**
     * The crate id of a crate file: its name with ".json" removed, sanitized as the loader does,
     * e.g. "Fancy Box.json" gives "fancy_box".
     */
    private static String crateIdOf(Path file) {
        return FenleNo.toSanitizedCrateId(file.getFileName().toString().replace(".json", ""));
    }

    /**
     * Builds the all-crates JSON payload (crate_id -> full JSON object).
     */
    private static JsonObject buildAllCratesJson() {
        // Built from the files on disk, not from the loaded definitions. A missing directory or a
        // failure gives an empty or partial object, never null.
        JsonObject root = new JsonObject();
        try {
            // A relative path, resolved against the server's working directory. handleCrateEdit
            // writes to the same place.
            Path cratesDir = Paths.get("config", "fenleno", "crates");
            if (Files.exists(cratesDir)) {
                try (DirectoryStream<Path> stream = Files.newDirectoryStream(cratesDir, "*.json")) {
                    for (Path file : stream) {
                        String crateId = crateIdOf(file);
                        // A file that cannot be read or parsed is logged and skipped, and the
                        // other files still sync.
                        try {
                            String content = Files.readString(file);
                            JsonObject crateJson = GSON.fromJson(content, JsonObject.class);
                            // Gson returns null for an empty file, and such files are left out of
                            // the sync.
                            if (crateJson != null) {
                                root.add(crateId, crateJson);
                            }
                        } catch (Exception e) {
                            LOGGER.error("Failed reading crate json for sync: {}", file, e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure while listing the directory keeps whatever crates were already added.
            LOGGER.error("Failed building crate sync json", e);
        }
        return root;
    }

    public static void syncCratesToPlayer(ServerPlayer player) {
        if (player == null || player.getServer() == null) return;

        JsonObject root = buildAllCratesJson();
        // The files are re-read and re-serialized on every call.
        CrateSyncPayload payload = new CrateSyncPayload(GSON.toJson(root));
        PacketDistributor.sendToPlayer(player, payload);
        LOGGER.info(
            "Synced {} crate json(s) to player {}",
            root.size(),
            player.getName().getString());
    }

    public static void syncCratesToAll(MinecraftServer server) {
        if (server == null) return;

        // Built and serialized once, and the same payload object is sent to every online player.
        JsonObject root = buildAllCratesJson();
        CrateSyncPayload payload = new CrateSyncPayload(GSON.toJson(root));
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            PacketDistributor.sendToPlayer(player, payload);
        }
        LOGGER.info(
            "Synced {} crate json(s) to {} client(s).",
            root.size(),
            server.getPlayerList().getPlayerCount());
    }

    /**
     * Handles crate open request.
     */
    private static void handleCrateOpen(CrateOpenPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // No-op
        });
    }

    private static void handleCrateRequestSync(CrateRequestSyncPayload payload, IPayloadContext context) {
        // Only a ServerPlayer sender gets a reply. The work runs on the main thread.
        context.enqueueWork(() -> {
            Player contextPlayer = context.player();
            if (contextPlayer instanceof ServerPlayer sp) {
                syncCratesToPlayer(sp);
            }
        });
    }

    /**
     * Handles crate edit request from client.
     * SECURITY: Validates that player has admin permissions before applying edits.
     */
    private static void handleCrateEdit(CrateEditPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player contextPlayer = context.player();
            // Senders that are not server players are dropped without a message.
            if (!(contextPlayer instanceof ServerPlayer player)) return;

            // SECURITY CHECK: Ensure player has permission (OP level 2+)
            if (!player.hasPermissions(2)) {
                // Permission level 2 or higher is required. Anyone below that gets a message and
                // nothing on disk changes.
                player.sendSystemMessage(Component.literal(
                    "You don't have permission to edit crates!"));
                return;
            }

            try {
                String crateId = payload.crateId();
                String configJson = payload.configJson();

                // Ensure crates directory exists
                Path cratesDir = Paths.get("config", "fenleno", "crates");
                // The directory is created even if the edit is rejected afterwards.
                Files.createDirectories(cratesDir);

                // normalize collapses "..", so an ID like "../x" resolves to the parent directory
                // and fails the check below. An ID like "a/b" lands in a subdirectory and is
                // rejected as well.
                Path crateFile = cratesDir.resolve(crateId + ".json").normalize();
                // The crate file must sit directly inside the crates directory
                if (!cratesDir.normalize().equals(crateFile.getParent())) {
                    player.sendSystemMessage(Component.literal(
                        "Failed to save crate: invalid crate id"));
                    return;
                }
                // A crate loaded from a file with another name, such as "Fancy Box.json", is saved
                // back to that file. Like the loader, the last file visited with this id wins.
                try (DirectoryStream<Path> stream = Files.newDirectoryStream(cratesDir, "*.json")) {
                    for (Path file : stream) {
                        if (crateId.equals(crateIdOf(file))) crateFile = file;
                    }
                }
                // Malformed JSON throws and is handled by the catch below. Blank input gives null
                // instead.
                JsonObject newConfig = GSON.fromJson(configJson, JsonObject.class);

                if (newConfig == null) {
                    player.sendSystemMessage(Component.literal(
                        "Failed to save crate: invalid json"));
                    return;
                }

                // An existing file has only display_name, reward_count and rewards replaced, each
                // as a whole. Its other keys stay, and other keys in the edit are ignored. A new
                // file stores the edit JSON exactly as sent.
                if (Files.exists(crateFile)) {
                    // Smart-merge into existing config
                    String existingContent = Files.readString(crateFile);
                    JsonObject existing = GSON.fromJson(existingContent, JsonObject.class);

                    // An empty existing file is treated as an empty object, so only the three
                    // merged fields get written. A malformed existing file throws and is left
                    // unchanged.
                    if (existing == null) existing = new JsonObject();

                    // Merge the editable fields
                    if (newConfig.has("display_name")) existing.add("display_name", newConfig.get("display_name"));
                    if (newConfig.has("reward_count")) existing.add("reward_count", newConfig.get("reward_count"));
                    if (newConfig.has("rewards")) existing.add("rewards", newConfig.get("rewards"));

                    // Write back
                    Files.writeString(crateFile, GSON.toJson(existing));
                } else {
                    // Create new crate config
                    Files.writeString(crateFile, GSON.toJson(newConfig));
                }

                // Reload definitions so updated rewards are used
                CrateDefinitions.reload();

                // The reload runs first, so the server's definitions and what clients receive both
                // come from the file just written. The sync goes to every online player, not only
                // the editor.
                syncCratesToAll(player.getServer());

                player.sendSystemMessage(Component.literal(
                    "Crate '" + crateId + "' saved successfully!"));

                LOGGER.info("Crate {} edited by {}", crateId, player.getName().getString());
            } catch (Exception e) {
                // Any failure after the permission check ends here. If it happens after the write,
                // the file has changed, but the reload or sync may not have run.
                player.sendSystemMessage(Component.literal(
                    "Failed to save crate: " + e.getMessage()));
                LOGGER.error("Failed to save crate edit", e);
            }
        });
    }

    /**
     * Client: receives crate sync and populates {@link ClientCrateData}.
     */
    private static void handleCrateSyncClient(CrateSyncPayload payload, IPayloadContext context) {
        // Applied on the client's main thread, not on the network thread.
        context.enqueueWork(() -> ClientCrateData.apply(payload.allCratesJson()));
    }

    /**
     * Client: opens the {@link CratePreviewScreen} of the named crate.
     */
    private static void handleCratePreviewClient(CratePreviewPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> Minecraft.getInstance().setScreen(new CratePreviewScreen(payload.crateId())));
    }

    /**
     * Client: receives key cooldown sync and populates {@link ClientKeyCooldowns}.
     */
    private static void handleKeyCooldownSyncClient(KeyCooldownSyncPayload payload,
                                                    IPayloadContext context) {
        context.enqueueWork(() -> ClientKeyCooldowns.onSync(payload));
    }
}
