/*
 * Mod entry point that turns the crate config into registry content and keeps clients in step with
 * the server's crate definitions. The constructor registers default reward types, reads the crate
 * definitions and, for each distinct sanitized base id, queues a crate block, a key item and a
 * block item on the deferred registers before attaching them and its listeners to the mod bus. The
 * static maps filled during that pass are read later by the creative tab suppliers, the block
 * entity type and the public accessors. Once the server has started, definitions are reloaded and
 * pushed to all players, and each player who logs in is sent them again.
 */
package com.fenleno;

import com.fenleno.api.RewardTypeRegistry;
import com.fenleno.block.CrateBlock;
import com.fenleno.block.CrateBlockEntity;
import com.fenleno.client.FenleNoClient;
import com.fenleno.command.CrateCommands;
import com.fenleno.config.CrateConfigLoader;
import com.fenleno.config.CrateDefinition;
import com.fenleno.config.CrateDefinitions;
import com.fenleno.item.CrateKeyItem;
import com.fenleno.network.NetworkingHandler;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(FenleNo.MOD_ID)
public class FenleNo {
    /**
     * Also the namespace for every registered id, so crates become fenleno:<base>_crate and
     * keys fenleno:<base>_key.
     */
    public static final String MOD_ID = "fenleno";
    private static final Logger LOGGER = LogUtils.getLogger();

    // Deferred Registers
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MOD_ID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MOD_ID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MOD_ID);
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MOD_ID);

    // Crate registries (sanitized base id => ...)
    private static final Map<String, DeferredBlock<CrateBlock>> CRATE_BLOCKS = new HashMap<>();
    /**
     * Keyed by the same base ids as CRATE_BLOCKS and filled in the same loop iteration, so after
     * loading both maps hold the same key set. Both are HashMaps, so the creative tab contents and
     * icon follow hash order, not config order.
     */
    private static final Map<String, DeferredItem<CrateKeyItem>> CRATE_KEYS = new HashMap<>();

    // original raw key from config -> sanitized base id
    private static final Map<String, String> RAW_TO_SANITIZED = new HashMap<>();

    // Creative Tab
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> CREATIVE_TAB = CREATIVE_MODE_TABS.register("fenleno_tab",
        () -> CreativeModeTab.builder()
            .title(Component.literal("Hels Crates"))
            .withTabsBefore(CreativeModeTabs.COMBAT)
            .icon(() -> {
                // The icon is whichever crate block the HashMap yields first; with no crates
                // configured the tab falls back to a chest.
                if (!CRATE_BLOCKS.isEmpty()) {
                    return new ItemStack(CRATE_BLOCKS.values().iterator().next().get());
                }
                return new ItemStack(Items.CHEST);
            })
            .displayItems((parameters, output) -> {
                // Add all crate blocks
                for (DeferredBlock<CrateBlock> block : CRATE_BLOCKS.values()) {
                    // Passing the block adds its item form, the BlockItem registered under the
                    // same _crate id in loadCrateDefinitions.
                    output.accept(block.get());
                }
                // Add all keys
                for (DeferredItem<CrateKeyItem> key : CRATE_KEYS.values()) {
                    output.accept(key.get());
                }
            })
            .build()
    );

    // Block Entity
    public static DeferredHolder<BlockEntityType<?>, BlockEntityType<CrateBlockEntity>> CRATE_BLOCK_ENTITY;

    private static FenleNo instance;

    // Simple, safe ID sanitizer for Minecraft resource keys
    private static final Pattern NON_ID = Pattern.compile("[^a-z0-9_./-]");
    /**
     * Lowercases, trims, turns spaces and any character outside a-z, 0-9, underscore, dot, slash
     * and hyphen into underscores, collapses runs of underscores and strips them from both ends.
     * For example "Epic Crate!" becomes epic_crate_, then epic_crate, and removing the _crate
     * suffix gives epic. Null input, or input with nothing left, yields default.
     */
    private static String sanitizeBaseId(String raw) {
        if (raw == null) return "default";
        String s = raw.toLowerCase(Locale.ROOT)
                      .trim();
        s = s.replace(' ', '_');
        s = NON_ID.matcher(s).replaceAll("_");
        s = s.replaceAll("_+", "_");
        s = s.replaceAll("^_+|_+$", ""); // trim edges
        if (s.isEmpty()) s = "default";

        // Strip a trailing _crate or _key suffix
        if (s.endsWith("_crate")) s = s.substring(0, s.length() - "_crate".length());
        // Runs after the _crate check, so gold_key_crate loses both suffixes and ends as gold,
        // while gold_crate_key loses only _key and ends as gold_crate.
        if (s.endsWith("_key"))   s = s.substring(0, s.length() - "_key".length());
        return s.isEmpty() ? "default" : s;
    }

    /**
     * Registry content has to be queued before the registry events fire, which is why crate
     * loading happens here in the constructor and not in a setup listener.
     */
    public FenleNo(IEventBus modEventBus) {
        instance = this;

        // Core reward types first
        RewardTypeRegistry.registerDefaultRewardTypes();

        // Load crate definitions (sanitizes names)
        loadCrateDefinitions();

        // Register deferred registers
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);

        // Mod lifecycle listeners
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::clientSetup);

        // Networking payloads
        modEventBus.addListener(NetworkingHandler::registerPayloadHandlers);

        // Client init
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // Only the client distribution runs client-side initialization; a dedicated server
            // skips it.
            FenleNoClient.init(modEventBus);
        }

        // Game event bus listeners
        NeoForge.EVENT_BUS.register(this);
    }

    /**
     * Each config entry yields one crate block, one key item and one block item, all named from
     * the sanitized base id. When two raw keys sanitize to the same base id, only the first one
     * visited registers them.
     */
    private void loadCrateDefinitions() {
        Map<String, CrateDefinition> definitions =
            CrateConfigLoader.loadCrateDefinitions();

        for (Map.Entry<String, CrateDefinition> entry : definitions.entrySet()) {
            String rawCrateId = entry.getKey();              // original from file
            String baseId = sanitizeBaseId(rawCrateId);      // safe internal base id
            CrateDefinition definition = entry.getValue();

            // Recorded before the duplicate check, so a raw key that collides with an earlier one
            // still maps to the base id whose blocks were registered first.
            RAW_TO_SANITIZED.put(rawCrateId, baseId);
            if (CRATE_BLOCKS.containsKey(baseId)) continue;

            // Block/item ids derived from the base id
            String blockId = baseId + "_crate";
            String keyId = baseId + "_key";

            // The block config is captured by the supplier below and read only when the registry
            // constructs the CrateBlock.
            var blockCfg = definition.getBlockConfig();
            var keyCfg = definition.getKeyItemConfig();

            // Register block and key with SANITIZED base id
            DeferredBlock<CrateBlock> crateBlock =
                BLOCKS.register(blockId, () -> new CrateBlock(baseId, blockCfg));
            CRATE_BLOCKS.put(baseId, crateBlock);

            DeferredItem<CrateKeyItem> keyItem =
                ITEMS.register(keyId, () -> new CrateKeyItem(baseId, keyCfg));
            // The block item shares blockId with the block; crateBlock.get() inside its supplier
            // is resolved only when that supplier runs during item registration.
            CRATE_KEYS.put(baseId, keyItem);

            // BlockItem for the crate block
            ITEMS.register(blockId, () -> new BlockItem(crateBlock.get(), new Item.Properties()));
        }

        // Register block entity type AFTER blocks so the builder has a valid arg array
        CRATE_BLOCK_ENTITY = BLOCK_ENTITIES.register("crate_block_entity", () ->
            BlockEntityType.Builder.of(
                (pos, state) -> {
                    // Every crate block shares this one block entity type; the factory recovers
                    // the crate id from the block at the position and falls back to default for
                    // any other block. The valid-block array holds whatever CRATE_BLOCKS contains
                    // when this supplier runs.
                    String id = (state.getBlock() instanceof CrateBlock cb) ? cb.getCrateId() : "default";
                    return new CrateBlockEntity(id, pos, state);
                },
                CRATE_BLOCKS.values().stream().map(DeferredHolder::get).toArray(Block[]::new)
            ).build(null)
        );
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // enqueueWork defers the body so it runs on the main thread after the parallel setup
        // phase.
        event.enqueueWork(() -> {
            NetworkingHandler.register();
            LOGGER.info("Hels Crates mod initialized successfully!");
            // Counts distinct base ids, so raw config keys that sanitized to the same id count
            // once; the mapping logged next reveals such collisions.
            LOGGER.info("Hels Crates loaded {} crate types", CRATE_BLOCKS.size());
            if (!RAW_TO_SANITIZED.isEmpty()) {
                LOGGER.info("Crate id mappings (config -> base id): {}", RAW_TO_SANITIZED);
            }
            if (ModList.get().isLoaded("pixelmon")) {
                LOGGER.info("Pixelmon detected - enabling Pixelmon reward support!");
            }
        });
    }

    private void clientSetup(final FMLClientSetupEvent event) {
        LOGGER.info("Hels Crates client setup complete");
    }

    /* ========== COMMANDS ========== */
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        CrateCommands.register(event.getDispatcher());
    }

    /* ========== SYNC EVENTS ========== */
    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        // CrateDefinitions is a separate source from the registry maps: reloading it changes what
        // placed crates preview and open with, but no blocks or keys are added or removed after
        // construction.
        CrateDefinitions.reload();
        NetworkingHandler.syncCratesToAll(event.getServer());
        // This count comes from the reloaded definitions and can differ from the crate type count
        // logged at common setup.
        LOGGER.info("Hels Crates loaded {} crate definitions (server truth)", CrateDefinitions.all().size());
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            // Players who join after server start missed the broadcast above, so each login sends
            // the definitions to that player alone.
            NetworkingHandler.syncCratesToPlayer(sp);
        }
    }

    /* ========== ACCESSORS ========== */
    public static DeferredBlock<CrateBlock> getCrateBlock(String baseId) {
        // Takes a sanitized base id; a raw config key should go through toSanitizedCrateId first,
        // and an unknown id returns null.
        return CRATE_BLOCKS.get(baseId);
    }

    public static DeferredItem<CrateKeyItem> getCrateKey(String baseId) {
        return CRATE_KEYS.get(baseId);
    }

    public static Map<String, DeferredBlock<CrateBlock>> getAllCrateBlocks() {
        // Returns the internal map itself, so changes made through it also affect the creative tab
        // and the other accessors.
        return CRATE_BLOCKS;
    }

    public static Map<String, DeferredItem<CrateKeyItem>> getAllCrateKeys() {
        return CRATE_KEYS;
    }

    public static FenleNo getInstance() {
        return instance;
    }

    /* helper for anything else that needs raw->id mapping */
    public static String toSanitizedCrateId(String rawCrateId) {
        if (rawCrateId == null) return "default";
        // Raw keys seen during loading use the recorded mapping; any other string is sanitized
        // directly, so the result may name a base id with no registered crate.
        return RAW_TO_SANITIZED.getOrDefault(rawCrateId, sanitizeBaseId(rawCrateId));
    }
}
